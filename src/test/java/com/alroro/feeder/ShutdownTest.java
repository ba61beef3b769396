/*
 * Tests the feeder shutdown flow. A user signs in, waits for two feeders in Realm, opens
 * ShutdownActivity from its tile and updates feeders through UpdateShutdown. Each form is started
 * for result and opened from the captured intent, and its result intent goes back through
 * receiveResult. The tests then check the list icon, the Realm status and the open-feeders view.
 * They cover opening then closing one feeder, updating all feeders at once, and refusing a form
 * without a status.
 */
package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.mLayout.OptionsActivity;
import com.alroro.feeder.mLayout.ShutdownActivity;
import com.alroro.feeder.mLayout.UpdateShutdown;
import com.alroro.feeder.mLayout.ViewOpenFeeders;
import com.alroro.feeder.mModel.Feeders;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

public class ShutdownTest extends AppTest {

    private static ShutdownActivity shutdownScreen() throws Exception {
        OptionsActivity dashboard = open(OptionsActivity.class, signIn("amit", "pass123"));
        waitFor(() -> Realm.getDefaultInstance().where(Feeders.class).findAll().size() == 2);
        dashboard.findViewById(R.id.ltUpdateShutdown).performClick();
        return open(ShutdownActivity.class, nextStarted());
    }

    /** Taps the first feeder, submits UpdateShutdown with the given button and hands its result back. */
    private static Intent update(ShutdownActivity screen, int button) throws Exception {
        // Row taps start the form with REQUEST_CODE; the all-feeders button uses REQUEST_ALL_CODE
        // instead.
        laidOut(screen.findViewById(R.id.feederList)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UpdateShutdown.REQUEST_CODE, started.requestCode);
        UpdateShutdown form = open(UpdateShutdown.class, started.intent);
        form.findViewById(button).performClick();
        // The form must finish before its result intent can be read and passed back. The starting
        // intent is returned so callers can check its extras.
        form.submitForm(null);
        waitFor(form::isFinishing);
        Intent result = shadowOf(form).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    /**
     * Joins the names of the laid-out rows with ';', so contains checks match whole names.
     */
    private static String openFeeders() throws Exception {
        ViewOpenFeeders view = open(ViewOpenFeeders.class, new Intent());
        RecyclerView rows = view.findViewById(R.id.my_recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        StringBuilder names = new StringBuilder();
        RecyclerView laid = laidOut(view.findViewById(R.id.my_recycler_view));
        for (int i = 0; i < laid.getChildCount(); i++) {
            names.append(((TextView) laid.getChildAt(i).findViewById(R.id.txtFeederName)).getText()).append(';');
        }
        return names.toString();
    }

    /**
     * Resource id of the drawable shown in the first row's status image.
     */
    private static int icon(ShutdownActivity screen) {
        ImageView status = laidOut(screen.findViewById(R.id.feederList)).getChildAt(0).findViewById(R.id.imgStatus);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingFeederShowsItOpenAndClosingRemovesIt() throws Exception {
        ShutdownActivity screen = shutdownScreen();
        assertEquals(R.drawable.ic_shutdown, icon(screen));

        Intent sent = update(screen, R.id.rdoOpen);
        assertEquals(31L, sent.getLongExtra("FeederID", -1));
        assertEquals("Breakdown", sent.getStringExtra("FeederStatus"));
        // A tap that lands before the refreshed list is laid out again opens nothing.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // screens started before
        }
        ((RecyclerView) screen.findViewById(R.id.feederList)).getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(R.drawable.ic_shutdown_open, icon(screen));
        assertTrue(openFeeders().contains("Thanesar;"));

        // An open feeder can only be closed: Closed is preselected.
        laidOut(screen.findViewById(R.id.feederList)).getChildAt(0).performClick();
        UpdateShutdown form = open(UpdateShutdown.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        assertTrue(((RadioButton) form.findViewById(R.id.rdoClosed)).isChecked());
        assertFalse(form.findViewById(R.id.rdoOpen).isEnabled());

        update(screen, R.id.rdoClosed);
        assertEquals(R.drawable.ic_shutdown, icon(screen));
        assertFalse(openFeeders().contains("Thanesar;"));
    }

    @Test
    public void allFeedersActionUpdatesEveryFeeder() throws Exception {
        ShutdownActivity screen = shutdownScreen();
        screen.findViewById(R.id.btnSubmit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UpdateShutdown.REQUEST_ALL_CODE, started.requestCode);
        assertEquals(0L, started.intent.getLongExtra("FeederID", -1));
        UpdateShutdown form = open(UpdateShutdown.class, started.intent);
        form.findViewById(R.id.rdoOpen).performClick();
        form.submitForm(null);
        waitFor(form::isFinishing);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        for (Feeders feeder : Realm.getDefaultInstance().where(Feeders.class).findAll()) {
            assertEquals(UpdateShutdown.OPENED_FEEDER, feeder.getDownStatus());
        }
        String open = openFeeders();
        assertTrue(open, open.contains("Thanesar;") && open.contains("Jyotisar;"));
    }

    @Test
    public void updateWithoutStatusIsRefused() throws Exception {
        ShutdownActivity screen = shutdownScreen();
        laidOut(screen.findViewById(R.id.feederList)).getChildAt(0).performClick();
        UpdateShutdown form = open(UpdateShutdown.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        form.submitForm(null);
        assertEquals("Please select shutdown status.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());
    }
}
