/*
 * Exercises the stock-issue screens: the issue form, the paged serial picker, the inline checklist
 * screen and the search picker. Each test builds its fixture with issue() and stores it in the
 * static issueAsset field of the screen class before opening it; the intent carries at most a
 * CurIndex. Tests tick serial rows, click buttons, and check alerts, result codes and which
 * serials the server still lists as working. Moving between pages is done by hand: the captured
 * start intent is opened as the next activity, and results are passed back with receiveResult.
 */
package com.alroro.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.mTracking.IssueActivity;
import com.alroro.feeder.mTracking.ItemSerialActivity;
import com.alroro.feeder.mTracking.ItemSerialPagerActivity;
import com.alroro.feeder.mTracking.mItemSelector.SearchGenList;
import com.alroro.feeder.mTracking.models.AssetSerial;
import com.alroro.feeder.mTracking.models.Assets;
import com.alroro.feeder.mTracking.models.IssueAsset;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IssueTest extends AppTest {

    /**
     * The serials flag chooses between two itemType strings, and the tests treat the first as
     * needing serial numbers. With qty 2, the screens then refuse one tick and accept two.
     */
    private static Assets asset(long itemId, String name, boolean serials, int qty) {
        Assets asset = new Assets();
        asset.serverId = itemId;
        asset.itemName = name;
        asset.itemType = serials ? "Fixed Asset with Serial No" : "Consumable";
        asset.qty = qty;
        return asset;
    }

    /** Two assets that need serial numbers around one that does not. */
    private static IssueAsset issue() {
        // List order matters because CurIndex indexes selectedAssets: 0 is the transformer (qty
        // 2), 1 is the cable (no serials) and 2 is the meter (qty 1). Arrays.asList gives a
        // fixed-size list whose set still works, and the rebinding test relies on that.
        IssueAsset issue = new IssueAsset();
        issue.fromContactID = "1";
        issue.toContactID = "9876543210";
        issue.selectedAssets = Arrays.asList(asset(501, "Transformer", true, 2), asset(600, "Cable", false, 1),
                asset(502, "Meter", true, 1));
        return issue;
    }

    /**
     * position is a child index of the laid-out views, not an adapter position, so only rows that
     * are laid out can be reached. Each click toggles that row's tick.
     */
    private static void check(RecyclerView list, int position) {
        laidOut(list).getChildAt(position).performClick();
    }

    /**
     * Fetches the server's working-serial list for itemId as raw UTF-8 text; callers only test
     * substrings of it. try-with-resources closes the stream.
     */
    private static String workingSerials(int itemId) throws Exception {
        try (InputStream in = new URL("http://stock.example/mobilelistener.aspx?Method=34&ContactID=1&StockStatus=WORKING&itemid="
                + itemId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void issueActivityLoadsFeedersAndReadingsAndChecksTheForm() throws Exception {
        signIn("jsingh", "pass123");
        IssueActivity screen = open(IssueActivity.class, new Intent());
        Spinner feeders = screen.findViewById(R.id.feederid);
        RecyclerView list = screen.findViewById(R.id.itemsList);
        waitFor(() -> feeders.getAdapter() != null && list.getAdapter() != null);
        assertEquals(2, feeders.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // submitForm is called directly with a null view, in place of a button click.
        screen.submitForm(null);
        assertEquals("Please enter valid mobile number of active employee.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pagerTakesSerialsPageByPageAndIssuesThem() throws Exception {
        ItemSerialPagerActivity.issueAsset = issue();
        // CurIndex 0 opens the page for the transformer, whose three working serials give the
        // count of 3.
        ItemSerialPagerActivity first = open(ItemSerialPagerActivity.class, new Intent().putExtra("CurIndex", 0));
        RecyclerView serials = first.findViewById(R.id.itemsList);
        waitFor(() -> serials.getAdapter() != null && serials.getAdapter().getItemCount() == 3);
        Button next = first.findViewById(R.id.btnSubmit);
        assertEquals("Next", next.getText().toString());

        // One tick on a qty 2 asset fails the quantity check; ticking a second row satisfies it,
        // so Next starts the following page for result.
        check(serials, 0);
        next.performClick();
        assertEquals("Please select serial number match to the Quantity entered.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        check(serials, 1);
        next.performClick();
        ShadowActivity.IntentForResult page = shadowOf(first).getNextStartedActivityForResult();
        // The expected index is 2, not 1, because the cable at index 1 needs no serials and is
        // passed over.
        assertEquals(2, page.intent.getIntExtra("CurIndex", -1));

        ItemSerialPagerActivity second = open(ItemSerialPagerActivity.class, page.intent);
        RecyclerView meters = second.findViewById(R.id.itemsList);
        waitFor(() -> meters.getAdapter() != null && meters.getAdapter().getItemCount() == 2);
        Button submit = second.findViewById(R.id.btnSubmit);
        // The last serial-taking page shows Submit instead of Next; submitting finishes it with
        // RESULT_OK.
        assertEquals("Submit", submit.getText().toString());
        check(meters, 0);
        submit.performClick();
        waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The first page passes the success back on to the screen that opened it.
        shadowOf(first).receiveResult(page.intent, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        // Rows 0 and 1 were ticked, so the first two transformer serials are no longer working
        // while the third still is; the meter's first serial is gone too.
        String left = workingSerials(501);
        assertFalse(left, left.contains("TR-1001") || left.contains("TR-1002"));
        assertTrue(left, left.contains("TR-1003"));
        assertFalse(workingSerials(502).contains("MT-2001"));
    }

    @Test
    public void inlineChecklistsIssueInOneSubmit() throws Exception {
        ItemSerialActivity.issueAsset = issue();
        ItemSerialActivity screen = open(ItemSerialActivity.class, new Intent());
        // Children 0 and 2 are the transformer and meter rows; the cable sits between them at 1.
        RecyclerView assets = laidOut(screen.findViewById(R.id.itemsList));
        RecyclerView transformers = assets.getChildAt(0).findViewById(R.id.itemCheckList);
        RecyclerView meters = assets.getChildAt(2).findViewById(R.id.itemCheckList);
        waitFor(() -> transformers.getAdapter() != null && meters.getAdapter() != null);
        check(transformers, 0);
        check(meters, 1);
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select serial number match to the Quantity entered.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        check(transformers, 2);
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String left = workingSerials(501);
        // Positions 0 and 2 were issued, so the unticked serial at position 1 stays working and
        // the one at position 2 does not.
        assertTrue(left, left.contains("TR-1002") && !left.contains("TR-1003"));
        assertFalse(workingSerials(502).contains("MT-2002"));
    }

    @Test
    public void inlineRowBoundToAnotherAssetShowsOnlyThatAssetsSerials() throws Exception {
        ItemSerialActivity.issueAsset = issue();
        List<Assets> assets = ItemSerialActivity.issueAsset.selectedAssets;
        Assets transformer = assets.get(0);
        ItemSerialActivity screen = open(ItemSerialActivity.class, new Intent());
        RecyclerView rows = laidOut(screen.findViewById(R.id.itemsList));
        // The transformer's serials are already loaded before the rebinding, so binding back to it
        // finds them at once.
        waitFor(() -> transformer.serialNumbers != null);

        // The first row's holder is bound to an asset whose serials are still on their way, then
        // back to the transformer before they come, as scrolling a longer list does.
        Assets meter = asset(502, "Meter", true, 1);
        assets.set(0, meter);
        rows.getAdapter().notifyDataSetChanged();
        RecyclerView serials = laidOut(rows).getChildAt(0).findViewById(R.id.itemCheckList);
        // The meter's serials have not arrived yet, so its checklist has no adapter.
        assertNull(serials.getAdapter());
        assets.set(0, transformer);
        rows.getAdapter().notifyDataSetChanged();
        laidOut(rows);
        waitFor(() -> meter.serialNumbers != null);
        // Three is the transformer's count; the meter has two, so a 2 here would mean the meter's
        // late reply filled the row.
        assertEquals(3, serials.getAdapter().getItemCount());
    }

    @Test
    public void pickerSearchesLimitsCheckedCountAndReportsDone() throws Exception {
        ItemSerialPagerActivity.issueAsset = issue();
        ItemSerialPagerActivity page = open(ItemSerialPagerActivity.class, new Intent().putExtra("CurIndex", 2));
        RecyclerView serials = page.findViewById(R.id.itemsList);
        waitFor(() -> serials.getAdapter() != null && serials.getAdapter().getItemCount() == 2);
        Assets meter = ItemSerialPagerActivity.issueAsset.selectedAssets.get(2);
        page.selectSerialNumbers(meter);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SearchGenList.class.getName(), picker.intent.getComponent().getClassName());

        SearchGenList list = open(SearchGenList.class, picker.intent);
        ListView rows = list.findViewById(R.id.list_view);
        ((EditText) list.findViewById(R.id.inputSearch)).setText("2002");
        // populateItems makes the ListView build child views for the current filter, so getChildAt
        // can reach them.
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getAdapter().getCount());
        ((CheckBox) rows.getChildAt(0)).performClick();
        ((EditText) list.findViewById(R.id.inputSearch)).setText("");
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getAdapter().getCount());
        // With the filter cleared, row 0 is the other serial, because the one ticked sits at
        // position 1.
        CheckBox other = (CheckBox) rows.getChildAt(0);
        other.performClick();
        assertFalse(other.isChecked());
        assertEquals("You can select only 1 item(s).", ShadowToast.getTextOfLatestToast());

        list.findViewById(R.id.btnDone).performClick();
        assertTrue(list.isFinishing());
        // Done writes the ticks back into the meter's serialNumbers, and the page's own checklist
        // shows the same tick at position 1.
        AssetSerial first = meter.serialNumbers.get(0);
        AssetSerial second = meter.serialNumbers.get(1);
        assertEquals("MT-2002", second.serialNumber);
        assertTrue(second.isChecked);
        assertFalse(first.isChecked);
        assertTrue(((CheckBox) laidOut(serials).getChildAt(1).findViewById(R.id.itemTitle)).isChecked());

        // The same intent reopens the picker. Clicking row 1 unticks the already chosen serial,
        // and Cancel must throw that change away.
        SearchGenList again = open(SearchGenList.class, picker.intent);
        ListView rowsAgain = again.findViewById(R.id.list_view);
        shadowOf(rowsAgain).populateItems();
        ((CheckBox) rowsAgain.getChildAt(1)).performClick();
        again.findViewById(R.id.btnCancel).performClick();
        assertTrue(again.isFinishing());
        assertTrue(second.isChecked);
    }
}
