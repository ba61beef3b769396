/*
 * Shows a read-only list of meter readings, one row per Reading, using the reading_layout_land row
 * layout. Callers pass the list at construction and can swap it through refreshDataset, which
 * redraws every row. Each bind fills a row from the Reading at that position: text goes through
 * StringUtil trimming and numbers are formatted to two decimals. The isRecordingLoad flag is read
 * when a row holder is built, so it only shapes holders created after it is set. In that mode the
 * row shows the time slot and hides category, previous date, previous reading, consumption and MF.
 */
package com.alroro.feeder.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mModel.Reading;
import com.alroro.feeder.mUtil.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
    private List<Reading> dataSet;
    Context context;

    /**
     * Read in the holder constructor, not at bind time, so it must be set before the list first
     * lays out its rows; holders already built keep their layout.
     */
    public boolean isRecordingLoad;


    /**
     * Always shows two decimals, e.g. 1234.5 shows as "1234.50" and 7 as "7.00"; the decimal
     * separator follows the default locale.
     */
    private NumberFormat formatter = new DecimalFormat("0.00");

    public CustomAdapter(Context context, List<Reading> data) {
        this.context = context;
        dataSet = data;
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws all rows; later changes to
     * that list show only after another notify.
     */
    public void refreshDataset(List<Reading> data) {
        this.dataSet = data;
        notifyDataSetChanged();
    }

    @Override
    public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.reading_layout_land, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomAdapter.MyViewHolder holder, int position) {
        Reading reading = dataSet.get(position);

        // The serial number is the 1-based adapter position, so it follows display order rather
        // than any field of the Reading.
        holder.txtSrNo.setText(String.valueOf(position + 1));
        // Feeder and substation names share one view on two lines, each passed through
        // StringUtil.checkNullAndTrim first.
        holder.feederName.setText(StringUtil.checkNullAndTrim(reading.getFeederName()) + "\n" + StringUtil.checkNullAndTrim(reading.getSubStationName()));
        holder.txtDate.setText(StringUtil.checkNullAndTrim(reading.getReadingDate()));
        holder.txtPrevDate.setText(StringUtil.checkNullAndTrim(reading.getPrevReadingDate()));
        holder.txtCategory.setText(StringUtil.checkNullAndTrim(reading.getCategory()));

        // Copies the current-reading view's typeface so these two views match it on every bind.
        holder.feederName.setTypeface(holder.txtCurReading.getTypeface());
        holder.txtConsumption.setTypeface(holder.txtCurReading.getTypeface());

        holder.txtCurReading.setText(formatter.format(reading.getCurrentReading()));
        holder.txtPrevReading.setText(formatter.format(reading.getPreviousReading()));
        holder.txtConsumption.setText(formatter.format(reading.getConsumption()));

        holder.txtSlot.setText(StringUtil.checkNullAndTrim(reading.getTimeSlot()));

        holder.txtMF.setText(formatter.format(reading.getMf()));
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Meter Reading Detail Holder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView feederName;
        TextView txtSrNo;
        TextView txtCategory;
        TextView txtDate;
        TextView txtPrevDate;
        TextView txtSlot;

        TextView txtCurReading;
        TextView txtPrevReading;
        TextView txtConsumption;
        TextView txtMF;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.feederName = (TextView) itemView.findViewById(R.id.txtName);

            this.txtSrNo = (TextView) itemView.findViewById(R.id.txtSrNo);
            this.txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);
            this.txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            this.txtPrevDate = (TextView) itemView.findViewById(R.id.txtPrevDate);
            this.txtSlot = (TextView) itemView.findViewById(R.id.txtSlot);

            this.txtCurReading = (TextView) itemView.findViewById(R.id.txtCurReading);
            this.txtPrevReading = (TextView) itemView.findViewById(R.id.txtPrevReading);
            this.txtConsumption = (TextView) itemView.findViewById(R.id.txtConsumption);

            this.txtMF = (TextView) itemView.findViewById(R.id.txtMF);

            // Load mode swaps the comparison columns for the time slot; outside load mode only the
            // slot is hidden, and other columns keep their layout defaults.
            if (isRecordingLoad) {
                txtSlot.setVisibility(View.VISIBLE);

                txtCategory.setVisibility(View.GONE);
                txtPrevDate.setVisibility(View.GONE);
                txtPrevReading.setVisibility(View.GONE);
                txtConsumption.setVisibility(View.GONE);
                txtMF.setVisibility(View.GONE);
            } else {
                txtSlot.setVisibility(View.GONE);
            }

        }
    }
}
