/*
 * Lists one editable serial-number row for each AssetSerial and labels it with its row number and,
 * when one is found, the name of the asset it belongs to. Edits are written straight back to the
 * AssetSerial at the holder's current position. The separate assets list is used only to look up
 * names.
 */
package com.alroro.feeder.mTracking.mAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mTracking.models.AssetSerial;
import com.alroro.feeder.mTracking.models.Assets;

import java.util.List;

public class ItemSerialAdapter  extends RecyclerView.Adapter<ItemSerialAdapter.MyViewHolder> {

    private List<AssetSerial> dataSet;
    /**
     * Used only by getAsset to find the asset name shown in each label.
     */
    private List<Assets> assets;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        EditText txtSerialNo;
        TextView txtItemName;

        public MyViewHolder(View view) {
            super(view);
            this.txtSerialNo=(EditText) view.findViewById(R.id.txtSerialNo);
            this.txtItemName=(TextView) view.findViewById(R.id.txtItemName);
            // The watcher is attached once per holder, so each later setText in onBindViewHolder
            // also passes through it.
            this.txtSerialNo.addTextChangedListener(serWatcher);
        }

        TextWatcher serWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read at edit time, so the text lands on whichever serial the
                // recycled row shows now.
                int position = getAdapterPosition();
                AssetSerial serial = dataSet.get(position);
                // The raw text is stored without trimming, so surrounding spaces stay part of the
                // serial number.
                serial.serialNumber = txtSerialNo.getText().toString();
            }
        };
    }

    public ItemSerialAdapter(Context context, List<Assets> assets, List<AssetSerial> dataSet){
        this.context = context;
        this.dataSet = dataSet;
        this.assets = assets;
    }


    @Override
    public ItemSerialAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serial_input,parent,false);
        ItemSerialAdapter.MyViewHolder myViewHolder=new ItemSerialAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemSerialAdapter.MyViewHolder holder, final int listPosition){

        AssetSerial serial=this.dataSet.get(listPosition);
        
        // Example: rowNo 2 with an itemId that matches an asset named "Drill" gives "Serial No 2
        // (Drill)"; with no matching asset the label is just "Serial No 2".
        Assets asset = getAsset(serial.itemId);
        String label = "Serial No " + String.valueOf(serial.rowNo);
        if (asset != null) {
            label += " (" + asset.itemName + ")";
        }
        holder.txtItemName.setText(label);
        holder.txtSerialNo.setText(serial.serialNumber);
    }

    /**
     * Scans the assets in order, comparing itemId with each asset's serverId, and returns the
     * first match, or null when none matches, which onBindViewHolder handles by leaving the name
     * off.
     */
    private Assets getAsset(long itemId) {
        for (Assets item : assets) {
            if (item.serverId == itemId) {
                return item;
            }
        }

        return null;
    }

    @Override
    public int getItemCount(){
        return this.dataSet.size();
    }
}
