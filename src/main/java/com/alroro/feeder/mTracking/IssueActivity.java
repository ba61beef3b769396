/*
 * Shows a feeder picker and a list of feeder readings, and prepares an asset issue for the next
 * screen. On create it loads readings for feeder 0 through fetchItems and the feeder list through
 * getFeeder. Choosing a feeder in the spinner calls fetchItems again with that feeder's ID, and
 * each non-empty response replaces the list's adapter. Both requests share the progress bar, which
 * every success and failure handler hides. submitForm validates the recipient and quantities,
 * hands the chosen assets to ItemSerialPagerActivity through its static issueAsset field, and this
 * screen closes only when that activity returns RESULT_OK.
 */
package com.alroro.feeder.mTracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mAdapter.SpinAdapter;
import com.alroro.feeder.mAdapter.ViewFeederReadingAdapter;
import com.alroro.feeder.mLayout.AppBaseActivity;
import com.alroro.feeder.mModel.Feeders;
import com.alroro.feeder.mTracking.mAdapter.ItemIssueAdapter;
import com.alroro.feeder.mTracking.models.AssetSerial;
import com.alroro.feeder.mTracking.models.Assets;
import com.alroro.feeder.mTracking.models.IssueAsset;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.PermissionUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;
import com.alroro.feeder.mUtil.StringUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssueActivity extends AppBaseActivity {

    /**
     * Recipient employee code; validate rejects an empty value and getAsset sends it as
     * toContactID.
     */
    private String toEmpCode;
    private String toEmpName;
    private String toEmpDesg;
    private boolean hasSerials;

    private View ltEmployeeDetail;
    private TextView txtEmpName;
    private TextView txtEmpCode;
    private TextView txtDesg;
    private ImageView imgSearch;
    private ProgressBar progressBar;
    private RecyclerView itemsList;

    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView.Adapter adapter;
    /**
     * Assets with their entered quantities; validate and getAsset read qty from these entries, and
     * getAsset passes the same objects on rather than copies of them.
     */
    private List<Assets> assets = new ArrayList<>();

    private ScrollView scrollView = null;
    Context context;
    /**
     * Feeders parsed by getFeeder, one per row of its response, backing the spinner's adapter.
     */
    Feeders feedersarr[];
    Spinner feederidspinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_layout);
        context=this;
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runtime permission checks exist only from API 23, so older devices skip them.
        if(Build.VERSION.SDK_INT>=23){
            PermissionUtil putil = new PermissionUtil(this);
            putil.checkPermissions();
        }
        feederidspinner=(Spinner)findViewById(R.id.feederid);
        ltEmployeeDetail = findViewById(R.id.ltEmployeeDetail);
        txtEmpName = findViewById(R.id.txtEmpName);
        txtEmpCode = findViewById(R.id.txtEmpCode);
        txtDesg = findViewById(R.id.txtDesg);
        imgSearch = findViewById(R.id.imgSearch);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Letting the scroll view take focus before its children stops an input field inside it
        // from grabbing focus and shifting the scroll position on open.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        itemsList = (RecyclerView) findViewById(R.id.itemsList);
        layoutManager = new LinearLayoutManager(this);
        itemsList.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls as part of the outer ScrollView
        // instead of on its own.
        itemsList.setNestedScrollingEnabled(false);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
         // Readings are first loaded with feeder ID 0, before any feeder is chosen; getFeeder then
         // fills the spinner, whose selection reloads them.
         fetchItems(0);
         getFeeder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving: YES runs cancelForm, which returns RESULT_CANCELED and finishes,
        // while NO only closes the dialog and keeps the form.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to discard changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelForm(null);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Rebuilds the list from the assets field with ItemIssueAdapter, replacing whatever adapter
     * the list showed before.
     */
    private void updateAdapter() {
        adapter = new ItemIssueAdapter(this, assets);

        itemsList.setAdapter(adapter);
    }

    /**
     * Passes only when a recipient code is set and at least one asset has a positive quantity;
     * quantities 0, 0, 2 pass at the third entry, while all zeros or an empty list show the
     * quantity dialog. Each failure shows its own Info dialog and returns false.
     */
    private boolean validate() {

        if(StringUtil.isEmpty(toEmpCode)) {
            handleDialog("Info", "Please enter valid mobile number of active employee.", this);
            return false;
        }

        boolean valQty = false;

        for(Assets ei : assets) {
            if(ei.qty > 0) {
                valQty = true;
                break;
            }
        }

        if(valQty) {
            return true;
        }
        else {
            handleDialog("Info", "Please enter quantity at least of one item.", this);
            return false;
        }
    }

    private void getFeeder() {

        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        // Parameters travel in the query string: params.toString() renders them as encoded
        // key=value pairs joined by &, appended after the ?.
        params.put("userid", PreferenceUtil.getInstance(this).userId());
        params.put("Method", "4");

        final String urlGFeeder = "https://visits.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", urlGFeeder);

        Constants.getClient().get(this, urlGFeeder, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                progressBar.setVisibility(View.GONE);

                String respStr = "";
                try {
                    respStr = new String(responseBody, "UTF-8");
                    JSONObject jObj = new JSONObject(respStr);

                    // A missing Data key throws, and the catch below turns that into an Error
                    // dialog.
                    JSONArray dataArr = jObj.getJSONArray("Data");
                    feedersarr = new Feeders[dataArr.length()];
                    JSONObject fdObj;
                    Feeders feeders;
                    if (dataArr == null) {
                        feederidspinner.setVisibility(View.VISIBLE);
                        return;
                    }
                    else if (dataArr.length() > 0) {

                        for (int i = 0; i < dataArr.length(); i++) {
                            fdObj = dataArr.getJSONObject(i);

                            feeders= new Feeders();
                            // Prefixing 0 lets an empty FeederID parse as 0 instead of throwing;
                            // "12" becomes "012", which is still 12.
                            feeders.setFeederID(Integer.valueOf("0"+fdObj.getString("FeederID")));
                            feeders.setFeederName(""+fdObj.getString("FeederName"));

                            feedersarr[i]=feeders;
                        }
                    }
                    else {
                        // With no feeders the spinner gets no adapter, so only the readings first
                        // loaded for feeder 0 remain.
                        feederidspinner.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (feedersarr != null) {
                        feederidspinner.setSelected(false);
                        feederidspinner.setSelection( -1);
                        final SpinAdapter adapter = new SpinAdapter(context,
                                android.R.layout.simple_spinner_item,
                                feedersarr);

                        feederidspinner.setAdapter(adapter);
                        feederidspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Each pick reloads the reading list for that feeder's ID.
                                Feeders item = adapter.getItem(position);
                                fetchItems(item.getFeederID());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // The dialog shows the exception message followed by the raw response text.
                    handleDialog("Error", e.getMessage() + respStr, IssueActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);

                // The error's message, when present, is appended directly after the fixed text.
                if(error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), IssueActivity.this);
                }
                else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", IssueActivity.this);
                }
            }
        });
    }
    /**
     * Requests readings for feeder fid, 0 on the first load, with both date parameters fixed at
     * 01/01/1900, and shows them through ViewFeederReadingAdapter.
     */
    private void fetchItems( long fid) {

        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("userid", PreferenceUtil.getInstance(this).userId());
        params.put("Method", "8");


        params.put("userid", PreferenceUtil.getInstance(context).userId());
        params.put("date", "01/01/1900");

        params.put("feederid", fid);
        params.put("fromdate", "01/01/1900");

        final String urlFetchItems = "https://visits.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", urlFetchItems);

        Constants.getClient().get(this, urlFetchItems, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                progressBar.setVisibility(View.GONE);

                String respStr = "";
                try {
                    respStr = new String(responseBody, "UTF-8");
                    JSONObject jObj = new JSONObject(respStr);

                    JSONArray dataArr = jObj.getJSONArray("Data");

                    // no_data_found shows while the last result had no rows.
                    if (dataArr == null) {
                        findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
                    }
                    else if (dataArr.length() > 0) {

                        // A non-empty result replaces the list's adapter, so rows from the
                        // previous feeder disappear.
                        ViewFeederReadingAdapter adapter = new ViewFeederReadingAdapter(context,dataArr);
                        itemsList.setAdapter(adapter);
                        findViewById(R.id.no_data_found).setVisibility(View.GONE);

                    }
                    else {
                        findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Error", e.getMessage() + respStr, IssueActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);

                if(error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), IssueActivity.this);
                }
                else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", IssueActivity.this);
                }
            }
        });

    }

    /**
     * Hides the employee panel and blanks the recipient values and their labels, leaving toEmpCode
     * empty so validate rejects the form until a recipient is set again.
     */
    private void clearEmpDetail() {
        ltEmployeeDetail.setVisibility(View.GONE);
        toEmpCode = "";
        toEmpName = "";
        toEmpDesg = "";

        txtEmpCode.setText("");
        txtEmpName.setText("");
        txtDesg.setText("");
    }

    /**
     * Hands the selection over through ItemSerialPagerActivity's static issueAsset field, which
     * must be assigned before the activity starts; CurIndex tells it which asset to open first.
     */
    public void submitForm(View view) {

        if(!validate()) {
            return;
        }

        ItemSerialPagerActivity.issueAsset = getAsset();
        Intent intent = new Intent(getApplicationContext(), ItemSerialPagerActivity.class);
        intent.putExtra("CurIndex", getNextIndex(ItemSerialPagerActivity.issueAsset.selectedAssets));

        // Request code 1231 ties the result back to the check in onActivityResult.
        startActivityForResult(intent, 1231);
    }

    /**
     * Returns the position of the first asset that needs serial numbers, or 0 when none do or the
     * list is null; for flags no, yes, yes the result is 1.
     */
    private int getNextIndex(List<Assets> assets) {
        if(assets != null) {
            int i = 0;
            for (Assets a : assets) {
                if (a.isRequireSerialNumber()) {
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1231) {
            // Only a successful result closes this screen too; a cancelled or failed one returns
            // here with the form intact.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Builds the payload from assets with a positive quantity, fixing the sender ID at "1" and
     * using toEmpCode as the recipient.
     */
    private IssueAsset getAsset() {
        IssueAsset issueAsset = new IssueAsset();

        issueAsset.fromContactID = "1";
        issueAsset.toContactID = toEmpCode;

        List<Assets> selAssets = new ArrayList<>();

        for(Assets ei : assets) {
            if(ei.qty > 0) {
                selAssets.add(ei);
                if(ei.serialNumbers != null) {
                    for(AssetSerial as : ei.serialNumbers) {
                        // Serial ticks from any earlier attempt are cleared on the same objects
                        // the list holds, so the next screen starts with none selected.
                        as.isChecked = false;
                    }
                }
            }
        }

        issueAsset.selectedAssets = selAssets;

        return issueAsset;
    }

    public void cancelForm(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
