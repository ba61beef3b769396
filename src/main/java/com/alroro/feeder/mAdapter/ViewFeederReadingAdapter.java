/*
 * Lists feeder readings held as a JSON array of objects, one row per entry, showing date, feeder,
 * substation, reading, consumption and category. Tapping a row opens FeederReadingDetailActivity
 * and passes that entry as a JSON string under "jsonobject", and the detail screen parses it for
 * its fuller set of fields. refreshDataset swaps in a new array and redraws every row.
 */
package com.alroro.feeder.mAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mLayout.FeederReadingDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFeederReadingAdapter extends RecyclerView.Adapter<ViewFeederReadingAdapter.MyViewHolder> {

    private JSONArray dataSet;

    public boolean isRecordingLoad;
    Context context;


    /**
     * The stored context is what starts the detail screen when a row is tapped.
     */
    public ViewFeederReadingAdapter(Context context, JSONArray data) {
        this.context = context;
        this.dataSet = data;
    }

    public void refreshDataset(JSONArray data) {
        this.dataSet = data;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView feederName,date,subStationName,currentReading,consumption,category;
        LinearLayout layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.feederName = (TextView) itemView.findViewById(R.id.feederName);
            this.subStationName = (TextView)itemView.findViewById(R.id.subStationName);
            this.currentReading = (TextView)itemView.findViewById(R.id.currentReading);
            this.consumption = (TextView)itemView.findViewById(R.id.consumption);
            this.category = (TextView)itemView.findViewById(R.id.category);
            this.layout = (LinearLayout)itemView.findViewById(R.id.layout);
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feederreaderitemlayout, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A missing key shows as empty text. A non-object entry binds nothing, so the recycled
        // holder keeps what it last showed.
        try {
            final JSONObject jsonObject = dataSet.getJSONObject(position);
            holder.date.setText(jsonObject.optString("Date"));
            holder.feederName.setText(jsonObject.optString("FeederName"));
            holder.subStationName.setText(jsonObject.optString("SubStationName"));
            holder.currentReading.setText(jsonObject.optString("CurrentReading"));
            holder.category.setText(jsonObject.optString("Category"));
            holder.consumption.setText(jsonObject.optString("Consumption"));
            // The listener is set again on every bind, so a recycled row opens the entry it shows
            // now. The captured object is the one read at bind time.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,FeederReadingDetailActivity.class);
                    // The whole entry goes across as text, including keys this row does not show,
                    // such as the previous reading and meter fields that the detail screen reads.
                    intent.putExtra("jsonobject",jsonObject.toString());
                    context.startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so an entry that is not an object still takes a row.
        return dataSet.length();
    }

}
