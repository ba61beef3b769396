/*
 * Shows each asset's name and quantity and, for assets that need serial numbers, a read-only field
 * listing the serials currently checked on that asset. Tapping the field passes the asset to the
 * ItemSerialSelectAdapterListener, which the caller supplies to let the user pick serials. The
 * adapter itself only shows what is stored on the asset each time a row is rebound.
 */
package com.alroro.feeder.mTracking.mAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mTracking.models.AssetSerial;
import com.alroro.feeder.mTracking.models.Assets;
import com.alroro.feeder.mUtil.DialogUtil;

import java.util.List;

public class ItemSerialSelectAdapter extends RecyclerView.Adapter<ItemSerialSelectAdapter.MyViewHolder> {

    private List<Assets> dataSet;
    Context context;
    /**
     * May be null, in which case taps on the serial field do nothing.
     */
    private ItemSerialSelectAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnTouchListener {

        EditText txtSerialNo;
        TextView txtItemName;

        public MyViewHolder(View view) {
            super(view);
            this.txtSerialNo=(EditText) view.findViewById(R.id.txtSerialNo);
            this.txtItemName=(TextView) view.findViewById(R.id.txtItemName);
            // A null key listener stops typing into the field, so it reacts only to touches.
            txtSerialNo.setKeyListener(null);
            txtSerialNo.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event triggers selection, so one tap calls the listener once
            // rather than also on down and move.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    if (txtSerialNo.getId() == v.getId()) {
                        if (listener != null) {
                            listener.selectSerialNumbers(dataSet.get(getAdapterPosition()));
                        }
                    }
                } catch (Exception e) {
                    // Any error from the listener, such as one raised while building a dialog, is
                    // logged and reported with a toast instead of escaping the touch handler.
                    Log.e("FEEDER", "Error while showing dialog", e);
                    DialogUtil.showToast("Some issue while loading data.", context, false);
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still gets its normal
            // touch handling such as taking focus.
            return false;
        }
    }

    public ItemSerialSelectAdapter(Context context, List<Assets> dataSet, ItemSerialSelectAdapterListener listener){
        this.context = context;
        this.dataSet = dataSet;
        this.listener = listener;
    }

    @Override
    public ItemSerialSelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serial_input,parent,false);
        ItemSerialSelectAdapter.MyViewHolder myViewHolder=new ItemSerialSelectAdapter.MyViewHolder(view);
        return myViewHolder;
    }
	
    @Override
    public void onBindViewHolder(ItemSerialSelectAdapter.MyViewHolder holder, final int listPosition){

        Assets assets=this.dataSet.get(listPosition);
        // Example: itemName "Cable" with qty 3 shows "Cable (Qty:-3)".
        holder.txtItemName.setText(assets.itemName + " (Qty:-" + assets.qty + ")");

        if (assets.isRequireSerialNumber()) {
            holder.txtSerialNo.setVisibility(View.VISIBLE);
            // Example: serials "A1" checked, "B2" unchecked and "C3" checked produce "A1,C3".
            holder.txtSerialNo.setText(getSerialNumbers(assets));
        } else {
            holder.txtSerialNo.setVisibility(View.GONE);
            // Clearing the text keeps a recycled holder from carrying the previous asset's
            // serials.
            holder.txtSerialNo.setText("");
        }
    }

    private String getSerialNumbers(Assets assets) {
        // A null list and a list with nothing checked both give an empty string.
        if (assets.serialNumbers != null) {
            String sr = "";
            for (AssetSerial serial : assets.serialNumbers) {
                if (serial.isChecked) {
                    if (sr == "") {
                        sr = serial.serialNumber;
                    } else {
                        sr += "," + serial.serialNumber;
                    }
                }
            }
            return sr;
        }
        return "";
    }

    @Override
    public int getItemCount(){
        return this.dataSet.size();
    }

    /**
     * The caller implements this to open the serial selection for the tapped asset.
     */
    public interface ItemSerialSelectAdapterListener {
        public void selectSerialNumbers(Assets item);
    }
}
