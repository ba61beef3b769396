/*
 * Drives the feeder-reading screen under Robolectric after signing in. The first test checks the
 * feeder spinner and the unfiltered list, narrows the list with a date range, then follows the
 * remaining row into the detail screen. The second test checks the two toasts that refuse a
 * search.
 */
package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.mLayout.FeederReadingDetailActivity;
import com.alroro.feeder.mLayout.ViewFeederReadingActivity;
import com.alroro.feeder.mModel.Feeders;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ViewFeederReadingTest extends AppTest {

    /**
     * Picks a date the way a user would: clicking the field must open a DatePickerDialog, read
     * back as the latest dialog. The month is passed one-based and lowered by one because
     * DatePicker counts months from zero, so 12 sets 11. Idling the main looper lets the button's
     * callback write the field before the caller reads it.
     */
    static void pickDate(ViewFeederReadingActivity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchesReadingsOfTheDateRangeAndOpensDetail() throws Exception {
        signIn("jsingh", "pass123");
        ViewFeederReadingActivity screen = open(ViewFeederReadingActivity.class, new Intent());
        Spinner feeders = screen.findViewById(R.id.feederid);
        RecyclerView list = screen.findViewById(R.id.itemsList);
        // The adapter and the rows arrive asynchronously, so both are awaited before asserting;
        // three rows is the whole list before any date filter.
        waitFor(() -> feeders.getAdapter() != null && rows(list) == 3);
        assertEquals(3, feeders.getAdapter().getCount());
        // The spinner holds "All" at index 0 and two feeders after it.
        assertEquals("All", ((Feeders) feeders.getAdapter().getItem(0)).getFeederName());
        assertEquals("Pipli", ((Feeders) feeders.getAdapter().getItem(2)).getFeederName());

        pickDate(screen, R.id.fromdate, 2026, 12, 2);
        pickDate(screen, R.id.todate, 2026, 12, 8);
        // The field shows the month one-based again, with no zero padding.
        assertEquals("12/2/2026", ((TextView) screen.findViewById(R.id.fromdate)).getText().toString());
        screen.findViewById(R.id.imgSearch).performClick();
        // The search replaces the list, and just one reading falls within the picked range.
        waitFor(() -> rows(list) == 1);

        // laidOut comes before the first getChildAt, since a RecyclerView has no child views until
        // it is laid out; the later getChildAt(0) relies on that same layout.
        TextView consumption = laidOut(list).getChildAt(0).findViewById(R.id.consumption);
        assertEquals("130.50", consumption.getText().toString());
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        // Under Robolectric the click only records the started intent, so the detail screen is
        // opened by hand from it.
        Intent detail = nextStarted();
        assertEquals(FeederReadingDetailActivity.class.getName(), detail.getComponent().getClassName());
        FeederReadingDetailActivity shown = open(FeederReadingDetailActivity.class, detail);
        assertEquals("Ladwa Road", ((TextView) shown.findViewById(R.id.feederName)).getText().toString());
        assertEquals("1120.00", ((TextView) shown.findViewById(R.id.previousReading)).getText().toString());
        assertEquals("SM40211", ((TextView) shown.findViewById(R.id.meterSerailNo)).getText().toString());
        assertEquals("130.50", ((TextView) shown.findViewById(R.id.consumption)).getText().toString());
    }

    @Test
    public void fromDateAfterToDateIsRefused() throws Exception {
        signIn("jsingh", "pass123");
        ViewFeederReadingActivity screen = open(ViewFeederReadingActivity.class, new Intent());
        // No date is picked yet, so the empty from-date check answers first.
        screen.findViewById(R.id.imgSearch).performClick();
        assertEquals("From Date can not empty", ShadowToast.getTextOfLatestToast());
        pickDate(screen, R.id.fromdate, 2026, 12, 8);
        pickDate(screen, R.id.todate, 2026, 12, 2);
        screen.findViewById(R.id.imgSearch).performClick();
        assertEquals("From Date must be less than To Date", ShadowToast.getTextOfLatestToast());
    }
}
