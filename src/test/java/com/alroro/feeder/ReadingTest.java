/*
 * Tests reading and load entry. Each test signs in, waits for the user's feeders to be stored in
 * Realm, opens a screen from a dashboard tile, fills reading rows and saves through the menu. It
 * then checks what Realm holds and what the view screens show. Rows are reached as laid-out
 * RecyclerView children, and meter statuses are picked from the list dialog that the status field
 * opens. Some tests check that rows keep only their own values across rebinding, and one stops the
 * server so readings stay pending.
 */
package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.mAdapter.FeederReadingAdapter;
import com.alroro.feeder.mLayout.OptionsActivity;
import com.alroro.feeder.mLayout.ReadingActivity;
import com.alroro.feeder.mLayout.ViewFeederReadingActivity;
import com.alroro.feeder.mLayout.ViewRecordedLoadActivity;
import com.alroro.feeder.mModel.Feeders;
import com.alroro.feeder.mModel.Reading;

import feederserver.FeederServer;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReadingTest extends AppTest {

    /** Signs in, waits for the dashboard to store the user's feeders and opens the tile's screen. */
    private static <T extends android.app.Activity> T fromDashboard(int tile, Class<T> screen) throws Exception {
        // Waiting for two stored feeders means the screen opened from the tile has rows for both.
        OptionsActivity dashboard = open(OptionsActivity.class, signIn("jsingh", "pass123"));
        waitFor(() -> Realm.getDefaultInstance().where(Feeders.class).findAll().size() == 2);
        dashboard.findViewById(tile).performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Child index among the laid-out views, so only rows that are laid out can be reached.
     */
    private static View row(android.app.Activity screen, int list, int position) {
        return laidOut(screen.findViewById(list)).getChildAt(position);
    }

    private static void chooseStatus(View row, int item) {
        // item is a position in the dialog's list, not a Reading status constant.
        row.findViewById(R.id.txtMeterStatus).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void type(View row, int field, String text) {
        ((EditText) row.findViewById(field)).setText(text);
    }

    /**
     * Returns as soon as any dialog exists, so ShadowAlertDialog.reset() must come before waiting
     * for a second message, or the old dialog is returned.
     */
    private static String dialogMessage() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void readingsOfTwoStatusesReachServerAndShowInViewFeederReading() throws Exception {
        ReadingActivity screen = fromDashboard(R.id.ltTakeReading, ReadingActivity.class);
        View ladwa = row(screen, R.id.feederList, 0);
        chooseStatus(ladwa, 0);
        type(ladwa, R.id.txtReading, "1300");
        type(ladwa, R.id.txtReadingDec, "5");
        View pipli = row(screen, R.id.feederList, 1);
        chooseStatus(pipli, 1);
        // Status item 1 brings up the consumption field, where the value for that status is typed.
        assertEquals(View.VISIBLE, pipli.findViewById(R.id.ltConsumption).getVisibility());
        type(pipli, R.id.txtConsumption, "250");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        waitFor(screen::isFinishing);
        for (Reading r : Realm.getDefaultInstance().where(Reading.class).findAll()) {
            assertEquals(Reading.SERVER_UPLOADED, r.getServerStatus());
        }

        ViewFeederReadingActivity view = open(ViewFeederReadingActivity.class, new Intent());
        RecyclerView list = view.findViewById(R.id.itemsList);
        waitFor(() -> rows(list) == 5);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            View r = row(view, R.id.itemsList, i);
            shown.append(((TextView) r.findViewById(R.id.feederName)).getText()).append(' ')
                    .append(((TextView) r.findViewById(R.id.consumption)).getText()).append(';');
        }
        // Only the two asserted entries are checked, as substrings of the joined rows, so row
        // order does not matter.
        assertTrue(shown.toString(), shown.toString().contains("Ladwa Road 50.00;"));
        assertTrue(shown.toString(), shown.toString().contains("Pipli 250.00;"));
    }

    @Test
    public void rowLeftEmptyIsRefusedWithFeederName() throws Exception {
        // Saving an untouched screen is refused with the first feeder's name and stores nothing.
        // Status item 4 with opening and current readings is then still refused for a missing MF.
        ReadingActivity screen = fromDashboard(R.id.ltTakeReading, ReadingActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please enter meter status of feeder Ladwa Road.", dialogMessage());
        assertEquals(0, Realm.getDefaultInstance().where(Reading.class).findAll().size());

        // Clears the first dialog, so dialogMessage waits for the new one.
        ShadowAlertDialog.reset();
        View ladwa = row(screen, R.id.feederList, 0);
        chooseStatus(ladwa, 4);
        type(ladwa, R.id.txtOpeningReading, "10");
        type(ladwa, R.id.txtReading, "40");
        assertEquals("MF (Multiplying Factor)", ((TextView) ladwa.findViewById(R.id.lblMF)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please enter MF of feeder Ladwa Road.", dialogMessage());
    }

    @Test
    public void networkFailureLeavesReadingsPending() throws Exception {
        // The load tile opens the same ReadingActivity. With the server stopped, saving shows the
        // error and both readings stay in Realm as pending.
        ReadingActivity screen = fromDashboard(R.id.ltRecordLoad, ReadingActivity.class);
        type(row(screen, R.id.feederList, 0), R.id.txtReading, "120");
        type(row(screen, R.id.feederList, 1), R.id.txtReading, "85");
        FeederServer.stop();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertTrue(dialogMessage().startsWith("Not able to process request."));
        assertEquals(2, Realm.getDefaultInstance().where(Reading.class).findAll().size());
        for (Reading r : Realm.getDefaultInstance().where(Reading.class).findAll()) {
            assertEquals(Reading.SERVER_PENDING, r.getServerStatus());
        }
    }

    @Test
    public void loadRecordedForSlotShowsInViewRecordedLoad() throws Exception {
        ReadingActivity screen = fromDashboard(R.id.ltRecordLoad, ReadingActivity.class);
        // In load mode the meter status part of a row is hidden.
        assertEquals(View.GONE, row(screen, R.id.feederList, 0).findViewById(R.id.meterStatusContainer).getVisibility());
        ((Spinner) screen.findViewById(R.id.slot)).setSelection(9);
        type(row(screen, R.id.feederList, 0), R.id.txtReading, "120");
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals("Please enter load of feeder Pipli.", dialogMessage());
        // The save is refused for the second feeder until its load is typed. The rows are then
        // rebound before saving again, so success depends on the typed loads surviving a rebind.
        type(row(screen, R.id.feederList, 1), R.id.txtReading, "85");
        // Rows bound again, as scrolling does, keep the loads typed into them.
        ((RecyclerView) screen.findViewById(R.id.feederList)).getAdapter().notifyDataSetChanged();
        row(screen, R.id.feederList, 0);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        waitFor(screen::isFinishing);

        ViewRecordedLoadActivity loads = open(ViewRecordedLoadActivity.class, new Intent());
        RecyclerView list = loads.findViewById(R.id.my_recycler_view);
        // One saved row per feeder. The first shows the slot chosen at spinner position 9, its
        // load with two decimals, and no consumption.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(loads, R.id.my_recycler_view, 0);
        assertEquals("09:00 - 10:00", ((TextView) first.findViewById(R.id.txtSlot)).getText().toString());
        assertEquals("120.00", ((TextView) first.findViewById(R.id.txtCurReading)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.txtConsumption).getVisibility());
    }

    /** Binds the rows to new readings of one status with nothing entered, as scrolling a longer list does. */
    private static List<Reading> rebind(ReadingActivity screen, int status) {
        List<Reading> readings = Arrays.asList(new Reading(), new Reading());
        for (Reading r : readings) {
            r.setMeterStatus(status);
        }
        RecyclerView list = screen.findViewById(R.id.feederList);
        ((FeederReadingAdapter) list.getAdapter()).refreshDataset(readings);
        laidOut(list);
        return readings;
    }

    @Test
    public void rowBoundToAnotherReadingShowsAndKeepsOnlyItsOwnValues() throws Exception {
        ReadingActivity screen = fromDashboard(R.id.ltTakeReading, ReadingActivity.class);
        for (int i = 0; i < 2; i++) {
            View row = row(screen, R.id.feederList, i);
            chooseStatus(row, 4);
            type(row, R.id.txtOpeningReading, "10");
            type(row, R.id.txtOpeningReadingDec, "5");
            type(row, R.id.txtMF, "1");
            type(row, R.id.txtMFDec, "5");
        }
        List<Reading> changes = rebind(screen, Reading.METER_CHANGE);
        for (int i = 0; i < 2; i++) {
            View row = row(screen, R.id.feederList, i);
            assertEquals("", ((EditText) row.findViewById(R.id.txtOpeningReading)).getText().toString()
                    + ((EditText) row.findViewById(R.id.txtOpeningReadingDec)).getText());
            assertEquals(0.0, changes.get(i).getMf(), 0);
            chooseStatus(row, 1);
            type(row, R.id.txtConsumption, "250");
            type(row, R.id.txtConsumptionDec, "75");
        }
        for (Reading defective : rebind(screen, Reading.METER_DEFECTIVE)) {
            assertEquals(0.0, defective.getConsumption(), 0);
        }
    }
}
