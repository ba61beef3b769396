/*
 * Shows each asset's name and quantity and, for assets that need serial numbers, a nested checkbox
 * list of their serials. onBindViewHolder either wraps the serials already stored on the asset in
 * a SerialNoAdapter or clears the nested list and calls fetchSerials. fetchSerials loads the
 * serials over HTTP, saves them on the asset, and fills the list only if it still shows that
 * asset. SerialNoAdapter writes check marks onto the same AssetSerial objects held in
 * assets.serialNumbers, so selections survive recycling and rebinding.
 */
package com.alroro.feeder.mTracking.mAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mTracking.models.AssetSerial;
import com.alroro.feeder.mTracking.models.Assets;
import com.alroro.feeder.mUtil.Constants;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemInlineSelectAdapter  extends RecyclerView.Adapter<ItemInlineSelectAdapter.MyViewHolder> {

    private List<Assets> dataSet;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtItemName;
        RecyclerView itemCheckList;

        public MyViewHolder(View view) {
            super(view);
            this.itemCheckList = (RecyclerView) view.findViewById(R.id.itemCheckList);
            this.txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            // Each holder gets its own LinearLayoutManager because one layout manager cannot be
            // attached to more than one RecyclerView.
            LinearLayoutManager llm = new LinearLayoutManager(context);

            this.itemCheckList.setLayoutManager(llm);
        }
    }

    public ItemInlineSelectAdapter(Context context, List<Assets> dataSet){
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public ItemInlineSelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inline_select,parent,false);
        ItemInlineSelectAdapter.MyViewHolder myViewHolder=new ItemInlineSelectAdapter.MyViewHolder(view);
        return myViewHolder;
    }
	
    @Override
    public void onBindViewHolder(ItemInlineSelectAdapter.MyViewHolder holder, final int listPosition) {

        Assets assets = this.dataSet.get(listPosition);
        // Example: itemName "Cable" with qty 3 shows "Cable (Qty:-3)".
        holder.txtItemName.setText(assets.itemName + " (Qty:-" + assets.qty + ")");
        
        if (assets.isRequireSerialNumber()) {
            holder.itemCheckList.setVisibility(View.VISIBLE);
            // The list is tagged with the asset it shows, so that serials that come late are put
            // only in a list that still shows their asset.
            holder.itemCheckList.setTag(assets);
            // A null list and an empty list both count as not yet loaded, so an item whose last
            // fetch found no serials is requested again on every bind.
            if (assets.serialNumbers == null || assets.serialNumbers.size() == 0) {
                // Clearing the adapter first keeps a recycled holder from showing the previous
                // asset's serials while the request runs.
                holder.itemCheckList.setAdapter(null);
                fetchSerials(assets, holder.itemCheckList);
            } else {
                SerialNoAdapter adapter = new SerialNoAdapter(context, assets.serialNumbers);
                holder.itemCheckList.setAdapter(adapter);
            }
        } else {
            holder.itemCheckList.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount(){
        return this.dataSet.size();
    }

    /**
     * Requests the WORKING-status serials for one item. On success it stores them on the asset and
     * shows them in the given list while that list still shows the asset. On failure the asset and
     * the list are left as they were.
     */
    private void fetchSerials(final Assets assets, final RecyclerView itemCheckList) {
        // The query string is built from these params and appended to the URL by hand; itemid ties
        // the request to assets.serverId.
        RequestParams params = new RequestParams();
        params.put("Method","34");
        params.put("ContactID","1");
        params.put("StockStatus","WORKING");
        params.put("itemid", assets.serverId);
        final String url = "http://feeder-server.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    final String responseStr = new String(responseBody, "UTF-8");
                    JSONObject responseObject = new JSONObject(responseStr);
                    // The reply is expected to hold a "Data" array whose first element carries
                    // Status; if that array is empty, getJSONObject(0) throws and the catch below
                    // leaves the asset unchanged.
                    JSONArray dataArray = responseObject.getJSONArray("Data");
                    JSONObject mainData = dataArray.getJSONObject(0);
                    List<AssetSerial> serials = new ArrayList<>();
                    // Status is read only from the first element, but when it is "1" every
                    // element, the first included, supplies a SerialNo; any other Status stores an
                    // empty list.
                    if (mainData.getString("Status").equalsIgnoreCase("1")) {
                        for (int i=0; i<dataArray.length(); i++) {
                            JSONObject item = dataArray.getJSONObject(i);
                            AssetSerial assetSerial = new AssetSerial();
                            // Each serial records the asset's serverId as itemId, which is how
                            // ItemSerialAdapter.getAsset matches a serial back to its asset.
                            assetSerial.itemId = assets.serverId;
                            assetSerial.serialNumber = item.getString("SerialNo");

                            serials.add(assetSerial);
                        }
                    }
                    // The list is stored even when empty, so readers of assets.serialNumbers see a
                    // list, though onBindViewHolder will still request it again.
                    assets.serialNumbers = serials;
                    SerialNoAdapter adapter = new SerialNoAdapter(context, assets.serialNumbers);
                    if (itemCheckList.getTag() == assets)
                        itemCheckList.setAdapter(adapter);
                } catch (Exception e) {
                    // A parse error or a missing key ends here with only a stack trace, and
                    // serialNumbers keeps its earlier value.
                    e.printStackTrace();
                }
            }

            // Failure leaves serialNumbers untouched, so the next bind of this item starts a new
            // request.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
