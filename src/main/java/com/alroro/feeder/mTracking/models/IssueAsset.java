/*
 * Turns an asset transfer between two contacts into JSON text. getJson walks selectedAssets in
 * order and emits one item entry per asset. Each entry lists only the serials that are ticked. The
 * result is an array that wraps a single transfer object.
 */
package com.alroro.feeder.mTracking.models;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueAsset {
    public long Id;
    public long serverId;
    public String fromContactID;
    public String toContactID;
    public List<Assets> selectedAssets;

    /**
     * selectedAssets must be non-null, or the for-each loop throws a NullPointerException. ItemID
     * and Quantity are written as strings, not numbers.
     */
    public String getJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FromID", fromContactID);
        jsonObject.put("ToID", toContactID);

        JSONArray itemsArray = new JSONArray();

        for (Assets item : selectedAssets) {
            JSONObject itemObject = new JSONObject();
            itemObject.put("ItemID", String.valueOf(item.serverId));
            itemObject.put("Quantity", String.valueOf(item.qty));

            JSONArray serialsArray = new JSONArray();
            if (item.serialNumbers != null && item.serialNumbers.size() > 0) {
            for (AssetSerial assetSerial : item.serialNumbers) {
                    // isChecked is the selection flag inherited from SearchListItem, so unticked
                    // serials are left out.
                    if (assetSerial.isChecked) {
                        JSONObject serialObject = new JSONObject();
                        serialObject.put("SerialNo", assetSerial.serialNumber);
                        serialsArray.put(serialObject);
                    }
                }
            }
            // When no serial is ticked, a single empty object stands in its place. For example,
            // serverId 7 with qty 2 gives {"ItemID":"7","Quantity":"2","SerialNumbers":[{}]},
            // never an empty array.
            if (serialsArray.length() == 0) {
                serialsArray.put(new JSONObject());
            }
            itemObject.put("SerialNumbers", serialsArray);
            itemsArray.put(itemObject);
        }
        jsonObject.put("Items", itemsArray);
        jsonArray.put(jsonObject);

        return jsonArray.toString();
    }
}
