/*
 * Shows a read-only list of open feeders, one row per OpenFeeder, using the view_open_feeder_item
 * layout. Each row shows a serial number plus the substation, feeder name, status, date and open
 * time, copied straight from the model's strings. Callers can swap the list through
 * refreshDataset, which redraws every row.
 */
package com.alroro.feeder.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mModel.OpenFeeder;

import java.util.List;

public class OpenFeederAdapter extends RecyclerView.Adapter<OpenFeederAdapter.MyViewHolder> {
    private List<OpenFeeder> dataSet;
    Context context;

    public boolean isRecordingLoad;


    public OpenFeederAdapter(Context context, List<OpenFeeder> data) {
        this.context = context;
        dataSet = data;
    }

    /**
     * Keeps the caller's list reference rather than a copy and rebinds all rows; the row count
     * follows that list's size.
     */
    public void refreshDataset(List<OpenFeeder> data) {
        this.dataSet = data;
        notifyDataSetChanged();
    }

    @Override
    public OpenFeederAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_open_feeder_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpenFeederAdapter.MyViewHolder holder, int position) {
        OpenFeeder feeder = dataSet.get(position);

        // The serial number is the 1-based position, e.g. the third row shows "3", whatever the
        // feeder's own data holds.
        holder.txtSrNo.setText(String.valueOf(position + 1));

        // Values are shown as the model returns them, without the null check and trimming that
        // CustomAdapter applies.
        holder.txtSubStationName.setText(feeder.getSubStation());
        holder.txtFeederName.setText(feeder.getFeederName());
        holder.txtFeederStatus.setText(feeder.getFeederStatus());
        holder.txtDate.setText(feeder.getStatusDate());
        holder.txtTime.setText(feeder.getOpenTime());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Open Feeder Detail Holder
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSrNo, txtSubStationName, txtFeederName, txtFeederStatus, txtDate, txtTime;

        /**
         * Looks up the six text views once per holder, so each bind only sets their text.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            this.txtSubStationName = (TextView) itemView.findViewById(R.id.txtSubStationName);
            this.txtSrNo = (TextView) itemView.findViewById(R.id.txtSrNo);
            this.txtFeederName = (TextView) itemView.findViewById(R.id.txtFeederName);
            this.txtFeederStatus = (TextView) itemView.findViewById(R.id.txtFeederStatus);
            this.txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            this.txtTime = (TextView) itemView.findViewById(R.id.txtTime);
        }
    }
}
