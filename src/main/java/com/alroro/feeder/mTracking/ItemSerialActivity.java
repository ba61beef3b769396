/*
 * Lets the user pick serial numbers for each asset in an issue and posts the issue to the server.
 * A caller must set the static issueAsset before starting it, because onCreate reads its
 * selectedAssets at once. When an asset's serials are requested, selectSerialNumbers opens
 * SearchGenList with serials already loaded, or first downloads them through fetchSerials; the
 * picker reports back through onItemSelectionDone, which redraws the list. submitForm checks that
 * each serial-tracked asset has exactly its quantity of checked serials, then posts issueAsset's
 * JSON, and a status of 1 finishes with RESULT_OK.
 */
package com.alroro.feeder.mTracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mLayout.AppBaseActivity;
import com.alroro.feeder.mTracking.mAdapter.ItemInlineSelectAdapter;
import com.alroro.feeder.mTracking.mAdapter.ItemSerialSelectAdapter;
import com.alroro.feeder.mTracking.mItemSelector.SearchGenList;
import com.alroro.feeder.mTracking.mItemSelector.SearchListItem;
import com.alroro.feeder.mTracking.models.AssetSerial;
import com.alroro.feeder.mTracking.models.Assets;
import com.alroro.feeder.mTracking.models.IssueAsset;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.DialogUtil;
import com.alroro.feeder.mUtil.PermissionUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemSerialActivity extends AppBaseActivity implements SearchGenList.SelectedItemsListener, ItemSerialSelectAdapter.ItemSerialSelectAdapterListener {

    private ProgressBar progressBar;
    private RecyclerView itemsList;

    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView.Adapter adapter;
    private List<Assets> assets = new ArrayList<>();
    private List<AssetSerial> assetSerials = new ArrayList<>();

    private ScrollView scrollView = null;

    /**
     * Shared input from the launching screen; its selectedAssets are shown and edited here and its
     * getJson output is what gets posted.
     */
    public static IssueAsset issueAsset;

    /**
     * Key passed to SearchGenList and matched case-insensitively in onItemSelectionDone and
     * getTitle.
     */
    private static final String CAT_KEY = "CAT_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_number);

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(Build.VERSION.SDK_INT>=23){
            PermissionUtil putil = new PermissionUtil(this);
            putil.checkPermissions();
        }

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setFocusableInTouchMode(true);
        // The scroll view takes focus before its children so no input field grabs it when the
        // screen opens.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        itemsList = (RecyclerView) findViewById(R.id.itemsList);
        layoutManager = new LinearLayoutManager(this);
        itemsList.setLayoutManager(layoutManager);
        itemsList.setNestedScrollingEnabled(false);

        // These are the same objects held by issueAsset, so changes made to them here are seen
        // through issueAsset as well.
        assets = issueAsset.selectedAssets;
        updateAdapter();

        // The submit button is wired in code, so submitForm runs with a null view.
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm(null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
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

    private void updateAdapter() {
        adapter = new ItemInlineSelectAdapter(this, assets);
        itemsList.setAdapter(adapter);
    }

    /**
     * Only assets that require serial numbers are checked, and each needs exactly as many checked
     * serials as its quantity: with qty 3, both two and four checked serials fail. A null serial
     * list counts as zero, so such an asset with a positive quantity fails; the first failing
     * asset stops the check with one dialog.
     */
    private boolean validate() {

        for(Assets ei : assets) {
            if(ei.isRequireSerialNumber()) {
                int totalEnteredAssetSerials = 0;
                if(ei.serialNumbers != null) {
                    for(AssetSerial as : ei.serialNumbers) {
                        if(as.isChecked) {
                            totalEnteredAssetSerials++;
                        }
                    }
                }

                if(totalEnteredAssetSerials < ei.qty || totalEnteredAssetSerials > ei.qty) {
                    handleDialog("Info", "Please select serial number match to the Quantity entered.", this);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts form parameters with the JSON in the Json field; unlike the GET requests, nothing is
     * appended to the URL.
     */
    private void submitData(String json) throws Exception {

        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("Method", "33");
        params.put("Json", json);

        final String urlIssue = "https://stock.example/mobilelistener.aspx?";

        Log.v("URL : ", urlIssue);

        Constants.getClient().post(this, urlIssue, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                progressBar.setVisibility(View.GONE);

                String respStr = "";
                try {
                    respStr = new String(responseBody, "UTF-8");
                    JSONObject jObj = new JSONObject(respStr).getJSONObject("Data");
                    // Status 1 means the issue went through: a toast shows the server's Response
                    // text and RESULT_OK lets the caller close as well; any other status keeps the
                    // screen open and shows that text in a dialog.
                    if (jObj.getString("Status").equalsIgnoreCase("1")) {
                        DialogUtil.showToast(jObj.getString("Response"), ItemSerialActivity.this, true);
                        setResult(RESULT_OK);
                        finish();
                    }
                    else {
                        handleDialog("Info", jObj.getString("Response"), ItemSerialActivity.this);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Error", e.getMessage() + respStr, ItemSerialActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);

                if(error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), ItemSerialActivity.this);
                }
                else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", ItemSerialActivity.this);
                }
            }
        });
    }

    /**
     * A getJson failure is caught here and shown as a Json Error dialog, so no request is sent;
     * network and parse errors are handled inside submitData's callbacks.
     */
    public void submitForm(View view) {

        if(!validate()) {
            return;
        }

        try {
            submitData(issueAsset.getJson());
        }
        catch (Exception e) {
            Log.e("FEEDER", e.getMessage(), e);
            handleDialog("Json Error", "Not able to create json object." + e.getMessage(), this);
        }
    }

    public void cancelForm(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemSelectionDone(List<SearchListItem> loadedItems, String key) {
        if(key != null) {
            if(CAT_KEY.equalsIgnoreCase(key)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getTitle(String key) {
        if(key != null) {
            if(CAT_KEY.equalsIgnoreCase(key)) {
                return "Select Category";
            }
        }
        return null;
    }

    @Override
    public void selectSerialNumbers(Assets asset) {
        ArrayList<SearchListItem> listItems = new ArrayList<>();

        if(asset.serialNumbers != null && asset.serialNumbers.size() > 0) {
            for (AssetSerial as : asset.serialNumbers) {
                listItems.add(as);
            }

            Intent intent = new Intent(this, SearchGenList.class);
            SearchGenList.setItems(listItems, this, CAT_KEY, true, asset.qty);
            startActivityForResult(intent, 11);
        }
        else {
            fetchSerials(asset);
        }
    }

    /**
     * Downloads serials for asset.serverId, with ContactID fixed at "1" and StockStatus WORKING,
     * then opens the picker on them.
     */
    private void fetchSerials(Assets asset) {

        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();

        params.put("Method", "34");
        params.put("ContactID", "1");
        params.put("StockStatus", "WORKING");
        params.put("itemid", asset.serverId);

        final String urlSerials = "https://stock.example/mobilelistener.aspx?" + params.toString();

        Log.v("URL : ", urlSerials);

        Constants.getClient().get(this, urlSerials, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                progressBar.setVisibility(View.GONE);

                String respStr = "";
                try {
                    respStr = new String(responseBody, "UTF-8");
                    JSONObject jObj = new JSONObject(respStr);

                    JSONArray dataArr = jObj.getJSONArray("Data");

                    // The first row carries the status, and when it is 1 every row, that one
                    // included, is read as a serial entry through SerialNo. An empty Data array
                    // makes getJSONObject(0) throw, which ends in the Error dialog.
                    JSONObject statusObj = dataArr.getJSONObject(0);
                    List<AssetSerial> assetSerialObjs = new ArrayList<>();

                    if(statusObj.getString("Status").equalsIgnoreCase("1")) {
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject dObj = dataArr.getJSONObject(i);

                            AssetSerial as = new AssetSerial();
                            as.itemId = asset.serverId;
                            as.serialNumber = dObj.getString("SerialNo");
                            assetSerialObjs.add(as);
                        }
                    }
                    else {
                        handleDialog("Info", statusObj.getString("Response"), ItemSerialActivity.this);
                    }

                    // The list is stored even when empty, so a later request for this asset sees
                    // no serials and downloads again.
                    asset.serialNumbers = assetSerialObjs;

                    ArrayList<SearchListItem> listItems = new ArrayList<>();

                    // The picker opens only when serials came back; a status other than 1 leaves
                    // an empty list and only the Info dialog.
                    if(assetSerialObjs.size() > 0) {
                        for (AssetSerial as : asset.serialNumbers) {
                            listItems.add(as);
                        }

                        Intent intent = new Intent(ItemSerialActivity.this, SearchGenList.class);
                        SearchGenList.setItems(listItems, ItemSerialActivity.this, CAT_KEY, true, asset.qty);
                        startActivityForResult(intent, 11);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Error", e.getMessage() + respStr, ItemSerialActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressBar.setVisibility(View.GONE);

                if(error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), ItemSerialActivity.this);
                }
                else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", ItemSerialActivity.this);
                }
            }
        });
    }
}
