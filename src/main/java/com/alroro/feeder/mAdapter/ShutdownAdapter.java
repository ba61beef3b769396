package com.alroro.feeder.mAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mLayout.UpdateShutdown;
import com.alroro.feeder.mModel.Feeders;

import java.util.List;

/**
 * Lists feeders in a RecyclerView and shows each one's shutdown state as an icon.
 */
public class ShutdownAdapter extends RecyclerView.Adapter<ShutdownAdapter.MyViewHolder> {

    private List<Feeders> dataSet;
    private IShutdownAdapter handler;
    public boolean isRecordingLoad;
    Context context;
    public interface IShutdownAdapter {
        void onClickItem(Feeders feeder);
    }

    public ShutdownAdapter(Context context, List<Feeders> data, IShutdownAdapter handler) {
        this.handler = handler;
        this.context = context;
        this.dataSet = data;
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws every row.
     */
    public void refreshDataset(List<Feeders> data) {
        this.dataSet = data;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView lblFeeder;
        ImageView imgStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.lblFeeder = (TextView) itemView.findViewById(R.id.txtFeederName);
            this.imgStatus = (ImageView)itemView.findViewById(R.id.imgStatus);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so after a refresh the tap
                    // still maps to the item now shown in that row. A tap before the refreshed
                    // list is laid out again has no position and does nothing.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    Feeders item = dataSet.get(position);
                    if (handler != null)
                        handler.onClickItem(item);
                }
            });
        }
    }




    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feeders, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Feeders feeders = dataSet.get(position);

        holder.lblFeeder.setText(feeders.getFeederName());
        // Only a down status of exactly OPENED_FEEDER gets the open icon; every other value gets the
        // plain shutdown icon.
        if(feeders.getDownStatus() == UpdateShutdown.OPENED_FEEDER){
            holder.imgStatus.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_shutdown_open));
        }else{
            holder.imgStatus.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_shutdown));

        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

}
