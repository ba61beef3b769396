/*
 * Walks the user through the assets selected in the shared static issueAsset, one screen per
 * asset, so that serial numbers can be picked for each asset that requires them. Each screen shows
 * the asset at index CurIndex and loads its serials from the server (Method 34) when it has none.
 * On Next it checks that the checked count equals the asset's quantity, then starts a new instance
 * of itself for the next serial-requiring asset with request code 1151. The last screen posts the
 * whole issueAsset as JSON (Method 33); on success it finishes with RESULT_OK, and each earlier
 * screen that gets RESULT_OK for 1151 finishes too, unwinding the stack.
 */
package com.alroro.feeder.mTracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mLayout.AppBaseActivity;
import com.alroro.feeder.mTracking.mAdapter.ItemSerialSelectAdapter;
import com.alroro.feeder.mTracking.mAdapter.SerialNoAdapter;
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

public class ItemSerialPagerActivity extends AppBaseActivity implements SearchGenList.SelectedItemsListener, ItemSerialSelectAdapter.ItemSerialSelectAdapterListener {
    private Button btnSubmit;
    private Button btnPrev;
    private ScrollView scrollView = null;
    private int curIndex;
    private ProgressBar progressBar;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView txtItemName;
    private RecyclerView itemsList;
    /**
     * Must be set before this activity starts, because onCreate reads selectedAssets from it
     * without a null check. Being static, it is shared by every stacked instance, so selections
     * made on earlier screens are still held in it when the final screen builds the JSON.
     */
    public static IssueAsset issueAsset;
    private List<Assets> assets = new ArrayList<>();
    private List<AssetSerial> assetSerials = new ArrayList<>();

    /**
     * Index of the next asset after curIndex that requires serial numbers, or -1 when this screen
     * is the last. It is fixed once in onCreate and drives both the button label and the branch
     * taken in submitForm.
     */
    private int nextIndex;
    /**
     * Key handed to SearchGenList and matched again in its callbacks, so only selections started
     * by this screen refresh the list or get a title.
     */
    private static final String CAT_KEY = "CAT_KEY";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial__pager);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissions();
        }
        // Defaults to 0, so a launch without the extra shows the first asset.
        curIndex = getIntent().getIntExtra("CurIndex", 0);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setFocusableInTouchMode(true);
        // Letting the ScrollView take focus before its children keeps a child view from grabbing
        // focus on entry, which works with the hidden soft keyboard set above.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnPrev = (Button) findViewById(R.id.btnPrev);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        itemsList = (RecyclerView) findViewById(R.id.itemsList);
        txtItemName = (TextView) findViewById(R.id.txtItemName);
        layoutManager = new LinearLayoutManager(this);
        itemsList.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls as part of the enclosing ScrollView instead
        // of on its own.
        itemsList.setNestedScrollingEnabled(false);


        // Assigns the same list object, not a copy, so serial lists fetched or changed here are
        // written into issueAsset itself.
        assets = issueAsset.selectedAssets;
        updateAdapter();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm(null);
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrevClick(null);
            }
        });
        // Computed after updateAdapter and never recomputed, so the label and the submit path stay
        // fixed for the life of this screen.
        nextIndex = getNextAssetIndex();
        if (nextIndex == -1) {
            btnSubmit.setText("Submit");
        } else {
            btnSubmit.setText("Next");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ItemSerialPagerActivity.this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to discard changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Finishes only this screen with RESULT_CANCELED; the previous instance ignores
                // that result for 1151 and shows its asset again, so back and Prev step back one
                // asset.
                cancelForm(null);
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    /**
     * Shows the current asset's name and quantity, for example "Bolt (Qty:-3)". When the asset
     * needs serials, it shows the cached list if one exists, and otherwise loads it; fetchSerials
     * sets the adapter once the response arrives. An asset that needs no serials gets no adapter,
     * and so does a null current asset.
     */
    private void updateAdapter() {
        Assets assets = getCurAsset();
        if (assets != null) {
            txtItemName.setText(assets.itemName + " (Qty:-" + assets.qty + ")");
            if (assets.isRequireSerialNumber()) {
                if (assets.serialNumbers != null && assets.serialNumbers.size() > 0) {
                    adapter = new SerialNoAdapter(this, assets.serialNumbers);
                    itemsList.setAdapter(adapter);
                } else {
                    fetchSerials(assets);
                }
            }
        }
    }

    /**
     * Skips positions before curIndex, steps past curIndex itself, then stops at the first later
     * asset that requires serials. Trace with [A serial, B plain, C serial] and curIndex 0: pos
     * becomes 1 at A, 2 at B, and breaks at C, so 2 is returned. With curIndex 2, pos ends at 3,
     * which equals the size, so -1 is returned.
     */
    private int getNextAssetIndex() {
        int pos = 0;
        if (this.assets != null) {
            if (curIndex >= this.assets.size()) {
                return -1;
            }
            for (Assets assets : this.assets) {
                if (pos < curIndex) {
                    pos++;
                    continue;
                }
                if (pos > curIndex && assets.isRequireSerialNumber()) {
                    break;
                }
                pos++;
            }
        }
        return pos >= this.assets.size() ? -1 : pos;
    }

    /**
     * Returns null when curIndex is past the end of the list.
     */
    private Assets getCurAsset() {
        if (this.assets != null && this.assets.size() > curIndex) {
            return this.assets.get(curIndex);
        }
        return null;
    }

    private boolean validate() {
        Assets assets = getCurAsset();
        if (assets != null && assets.isRequireSerialNumber()) {
            int pos = 0;
            if (assets.serialNumbers != null) {
                for (AssetSerial assetSerial : assets.serialNumbers) {
                    if (assetSerial.isChecked) {
                        pos++;
                    }
                }
            }
            // The checked count must equal qty exactly. With qty 2, both 1 and 3 checked serials
            // fail, and an asset with no serial list counts as 0 checked.
            if (pos < assets.qty || pos > assets.qty) {
                handleDialog("Info", "Please select serial number match to the Quantity entered.", this);
                return false;
            }
        }

        return true;
    }


    /**
     * Posts the JSON with Method 33 and shows the progress bar until either callback hides it. The
     * server reply is expected as {"Data":{"Status":..,"Response":..}}.
     */
    private void submitData(String json) throws Exception {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("Method", "33");
        params.put("Json", json);
        Log.v("URL : ", "http://feeder.example/mobilelistener.aspx?");
        Constants.getClient().post(this, "http://feeder.example/mobilelistener.aspx?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                String responseText = "";
                try {
                    responseText = new String(response, "UTF-8");
                    JSONObject jObj = new JSONObject(responseText);
                    JSONObject data = jObj.getJSONObject("Data");
                    // Only Status "1" counts as success; any other value keeps the screen open and
                    // shows the server's Response text.
                    if (data.getString("Status").equalsIgnoreCase("1")) {
                        DialogUtil.showToast(data.getString("Response"), ItemSerialPagerActivity.this, true);

                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        handleDialog("Info", data.getString("Response"), ItemSerialPagerActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures show the exception message followed by the raw response text.
                    handleDialog("Error", e.getMessage() + responseText, ItemSerialPagerActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                progressBar.setVisibility(View.GONE);
                if (error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), ItemSerialPagerActivity.this);
                } else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", ItemSerialPagerActivity.this);
                }
            }
        });
    }

    /**
     * On a middle screen, the next screen is opened only after validation passes, so the server
     * post happens only from the screen where nextIndex is -1.
     */
    public void submitForm(View view) {
        if (!validate()) return;
        if (nextIndex != -1) {
            Intent intent = new Intent(getApplicationContext(), ItemSerialPagerActivity.class);
            intent.putExtra("CurIndex", nextIndex);
            // The code 1151 is matched in onActivityResult so that a finished chain closes this
            // screen as well.
            startActivityForResult(intent, 1151);
            return;
        }

        try {
            // Serializes the whole shared issueAsset, not only this screen's asset, so the
            // selections from every earlier screen go out in one request.
            String json = issueAsset.getJson();
            submitData(json);

        } catch (Exception e) {
            Log.e("FEEDER", e.getMessage(), e);
            handleDialog("Json Error", "Not able to create json object." + e.getMessage(), this);
        }
    }

    public void onPrevClick(View view) {
        onBackPressed();
    }

    public void cancelForm(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void onItemSelectionDone(List<SearchListItem> selectedItems, String key){
        if(key != null && CAT_KEY.equalsIgnoreCase(key)){
            // The selection screen was given the same AssetSerial objects the adapter shows, so
            // redrawing the adapter is enough to show what it returned.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getTitle(String key){
        if(key != null && CAT_KEY.equalsIgnoreCase(key)){
            return "Select Category";
        }
        return null;
    }

    /**
     * Called from the adapter. AssetSerial items are passed into SearchGenList through its static
     * setItems together with the quantity, because the Intent carries no data. Request code 11 has
     * no handling in onActivityResult; results come back through onItemSelectionDone instead.
     */
    @Override
    public void selectSerialNumbers(Assets assets) {
        boolean isLinesRequired = true;

        ArrayList<SearchListItem> items = new ArrayList<>();
        if (assets.serialNumbers != null && assets.serialNumbers.size() > 0) {
            for (AssetSerial serial : assets.serialNumbers) {
                items.add(serial);
            }

            Intent intent = new Intent(this, SearchGenList.class);
            SearchGenList.setItems(items, this, CAT_KEY, isLinesRequired, assets.qty);
            startActivityForResult(intent, 11);
        } else {
            // With no serials cached yet, it loads them instead of opening the selector; the user
            // has to tap again after they arrive.
            fetchSerials(assets);
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes success back down the stack: each screen that opened a next screen finishes with
        // RESULT_OK once that screen does.
        if(requestCode == 1151 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }




    /**
     * Sends a GET with Method 34, ContactID 1, StockStatus WORKING and the asset's serverId.
     * RequestParams.toString() produces the query string appended to the URL. The reply is
     * expected as a Data array of objects.
     */
    private void fetchSerials(Assets assets) {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("Method", "34");
        params.put("ContactID", "1");
        params.put("StockStatus", "WORKING");
        params.put("itemid", assets.serverId);

        String URL = "http://feeder.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", URL);
        Constants.getClient().get(this, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                String responseText = "";
                try {
                    responseText = new String(response, "UTF-8");
                    JSONObject jObj = new JSONObject(responseText);
                    JSONArray dataArray = jObj.getJSONArray("Data");
                    // Status is read from the first element only. An empty Data array makes this
                    // call throw, and the catch shows an Error dialog.
                    JSONObject data = dataArray.getJSONObject(0);
                    List<AssetSerial> serials = new ArrayList<>();
                    if (data.getString("Status").equalsIgnoreCase("1")) {
                        // On success, every element, including the first, becomes one AssetSerial
                        // tagged with this asset's serverId.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject aData = dataArray.getJSONObject(i);
                            AssetSerial itemData = new AssetSerial();
                            itemData.itemId = assets.serverId;
                            itemData.serialNumber = aData.getString("SerialNo");
                            serials.add(itemData);
                        }
                    } else {
                        handleDialog("Info", data.getString("Response"), ItemSerialPagerActivity.this);
                    }
                    // Runs on both branches, so a non-"1" status leaves an empty list. Because the
                    // list is empty, the next updateAdapter or selectSerialNumbers for this asset
                    // fetches again.
                    assets.serialNumbers = serials;

                    adapter = new SerialNoAdapter(ItemSerialPagerActivity.this, assets.serialNumbers);
                    itemsList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Error", e.getMessage() + responseText, ItemSerialPagerActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                progressBar.setVisibility(View.GONE);
                if (error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), ItemSerialPagerActivity.this);
                } else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", ItemSerialPagerActivity.this);
                }
            }
        });
    }
}
