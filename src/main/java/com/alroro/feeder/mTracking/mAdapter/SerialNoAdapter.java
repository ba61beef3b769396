/*
 * Lists serial numbers as checkboxes and records each check or uncheck on the matching
 * AssetSerial. The adapter keeps the list reference it is given, so when ItemInlineSelectAdapter
 * passes an asset's serialNumbers, the isChecked flags end up on that asset.
 * ItemSerialSelectAdapter later reads those flags from the asset.
 */
package com.alroro.feeder.mTracking.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mTracking.models.AssetSerial;

import java.util.List;

public class SerialNoAdapter  extends RecyclerView.Adapter<SerialNoAdapter.MyViewHolder>{

    private List<AssetSerial> dataSet;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox itemTitle;

        public MyViewHolder(View view) {
            super(view);

            itemTitle=(CheckBox) view.findViewById(R.id.itemTitle);
            itemTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The serial is found by the holder's current position, so the flag lands on
                    // whichever serial the recycled row shows now.
                    dataSet.get(getAdapterPosition()).isChecked = isChecked;
                }
            });
        }
    }

    public SerialNoAdapter(Context context, List<AssetSerial> dataSet){
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public SerialNoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.search_chk_list_item,parent,false);
        SerialNoAdapter.MyViewHolder myViewHolder=new SerialNoAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(SerialNoAdapter.MyViewHolder holder, final int listPosition){

        AssetSerial serial=this.dataSet.get(listPosition);
        holder.itemTitle.setText(serial.serialNumber);
        // If the box's state changes here, the listener above fires and writes that isChecked
        // value back through the holder's position.
        holder.itemTitle.setChecked(serial.isChecked);

    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }
}
