package com.alroro.feeder.mLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alroro.feeder.R;
import com.alroro.feeder.mHelper.FeederUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;

/**
 * Dashboard: the signed-in user's details and one tile per screen the user may open.
 */
public class OptionsActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options1);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        PreferenceUtil pref = PreferenceUtil.getInstance(this);
        ((TextView) findViewById(R.id.txtName)).setText(pref.displayName());
        ((TextView) findViewById(R.id.txtDesg)).setText(pref.designation());
        ((TextView) findViewById(R.id.txtSubStation)).setText(pref.subStation());
        ((TextView) findViewById(R.id.txtLogin)).setText(pref.loginDate());

        openOnClick(R.id.ltTakeReading, new Intent(this, ReadingActivity.class));
        openOnClick(R.id.ltRecordLoad, new Intent(this, ReadingActivity.class).putExtra(ReadingActivity.EXTRA_RECORDING_LOAD, true));
        openOnClick(R.id.ltViewReading, new Intent(this, ViewFeederReadingActivity.class));
        openOnClick(R.id.ltViewRecordLoad, new Intent(this, ViewRecordedLoadActivity.class));
        openOnClick(R.id.ltUpdateShutdown, new Intent(this, ShutdownActivity.class));
        openOnClick(R.id.ltViewOpenFeeder, new Intent(this, ViewOpenFeeders.class));
        openOnClick(R.id.ltDashboard, new Intent(this, WebViewActivity.class));

        if (!pref.isAllowLoad()) {
            findViewById(R.id.ltRecordLoad).setVisibility(View.GONE);
            findViewById(R.id.ltViewRecordLoad).setVisibility(View.GONE);
        }
        if (pref.allowOnlyShutdown()) {
            for (int id : new int[]{R.id.ltTakeReading, R.id.ltRecordLoad, R.id.ltViewReading,
                    R.id.ltViewRecordLoad, R.id.ltDashboard}) {
                findViewById(id).setVisibility(View.GONE);
            }
        }

        // The feeder screens read the user's feeders from Realm.
        FeederUtil.fetchFeeders(this, true);
    }

    private void openOnClick(int tileId, final Intent intent) {
        findViewById(tileId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
}
