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

    public String getJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("FromID", fromContactID);
        jsonObject.put("ToID", toContactID);

        JSONArray itemsArray = new JSONArray();

        for (Assets item : selectedAssets) {
            JSONObject obj_items_value = new JSONObject();
            obj_items_value.put("ItemID", String.valueOf(item.serverId));
            obj_items_value.put("Quantity", String.valueOf(item.qty));

            JSONArray jsonSliSerialsarray = new JSONArray();
            if (item.serialNumbers != null && item.serialNumbers.size() > 0) {
            for (AssetSerial assetSerial : item.serialNumbers) {
                    if (assetSerial.isChecked) {
                        JSONObject _robj = new JSONObject();
                         _robj.put("SerialNo", assetSerial.serialNumber);
                        jsonSliSerialsarray.put(_robj);
                    }
                }
            }
            if (jsonSliSerialsarray.length() == 0) {
                jsonSliSerialsarray.put(new JSONObject());
            }
            obj_items_value.put("SerialNumbers", jsonSliSerialsarray);
            itemsArray.put(obj_items_value);
        }
        jsonObject.put("Items", itemsArray);
        jsonArray.put(jsonObject);

        return jsonArray.toString();
    }
}
