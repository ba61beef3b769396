/*
 * Base activity that holds back info dialogs raised while the screen is not in the foreground and
 * shows them on the next resume; it also handles the logout menu item. handleDialog shows the
 * dialog at once while the screen is resumed, and otherwise stores the title and message for
 * onResume.
 */
package com.alroro.feeder.mLayout;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.feeder.R;
import com.alroro.feeder.mUtil.DialogUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;
import com.alroro.feeder.mUtil.StringUtil;

public class AppBaseActivity extends AppCompatActivity {

    protected String showDialogMsg;
    protected String msgTitle;
    protected boolean isUIActive;

    @Override
    protected void onResume() {
        super.onResume();
        isUIActive = true;

        // Only one message can wait at a time: a second handleDialog call while paused overwrites
        // the first. Both fields are cleared after showing, so the dialog appears once.
        if (!StringUtil.isEmpty(showDialogMsg)) {
            handleDialog(msgTitle, showDialogMsg, this);
            showDialogMsg = null;
            msgTitle = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isUIActive = false;
    }

    public void handleDialog(String msgTitle, String msg, Context context) {
        if (isUIActive) {
            DialogUtil.showDialogOK(msgTitle, msg, context);
        }else{
            showDialogMsg = msg;
            this.msgTitle = msgTitle;
        }
    }

    /**
     * Logout, on the screens that show menu_main, clears the session and returns to sign-in.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            PreferenceUtil.getInstance(this).removePrefs();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
