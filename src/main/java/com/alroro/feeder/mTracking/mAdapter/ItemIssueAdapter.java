/*
 * Shows an editable quantity row for each asset with its name, balance and category, and writes
 * what the user types straight back into that asset's qty field. The holder's TextWatcher looks up
 * the asset by adapter position on every edit. The list passed in, or later handed to
 * refreshDataset, is therefore the one that receives the quantities.
 */
package com.alroro.feeder.mTracking.mAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mTracking.models.Assets;

import java.util.List;

public class ItemIssueAdapter  extends RecyclerView.Adapter<ItemIssueAdapter.MyViewHolder> {

    private List<Assets> dataSet;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtItemName;
        TextView txtCategory;
        EditText txtQty;

        public MyViewHolder(View view) {
            super(view);
            this.txtQty=(EditText) view.findViewById(R.id.txtQty);
            this.txtItemName=(TextView) view.findViewById(R.id.txtItemName);
            this.txtCategory=(TextView)view.findViewById(R.id.txtCategory);
            // The watcher is attached once per holder and stays attached across rebinds, so the
            // setText calls in onBindViewHolder also run it.
            this.txtQty.addTextChangedListener(qtyWatcher);
        }

        TextWatcher qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read at edit time rather than captured, because a recycled
                // holder shows different assets over its life.
                int position = getAdapterPosition();
                Assets assets = dataSet.get(position);

                try {
                    // Example: "  12 " is trimmed and stored as 12, while an empty field or "abc"
                    // throws NumberFormatException and sets the asset's qty to 0.
                    assets.qty = Integer.valueOf(txtQty.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                    Log.e("FEEDER", nfe.getMessage());
                    assets.qty = 0;
                }
            }
        };
    }

    public ItemIssueAdapter(Context context, List<Assets> dataSet){
        this.context = context;
        this.dataSet = dataSet;
    }

    /**
     * Replaces the list reference itself and redraws every row, so the caller's list object
     * becomes the adapter's backing data.
     */
    public void refreshDataset(List<Assets> dataset) {
        this.dataSet = dataset;
        notifyDataSetChanged();
    }

    @Override
    public ItemIssueAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_issue_input,parent,false);
        ItemIssueAdapter.MyViewHolder myViewHolder=new ItemIssueAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemIssueAdapter.MyViewHolder holder, final int listPosition){

        Assets assets=this.dataSet.get(listPosition);
        // Example: itemName "Cable" with balance 40 shows "Cable (Bal:-40)".
        holder.txtItemName.setText(assets.itemName+" (Bal:-"+String.valueOf(assets.balance)+")");
        holder.txtCategory.setText(assets.itemCategory);
        // Zero or negative quantities show as an empty field, which the watcher then turns back
        // into 0.
        if (assets.qty > 0)
            holder.txtQty.setText(String.valueOf(assets.qty));
        else
            holder.txtQty.setText("");
    }

    @Override
    public int getItemCount(){
        return this.dataSet.size();
    }
}
