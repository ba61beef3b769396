/*
 * Feeds a spinner from a fixed array of feeders and shows each feeder's name in black text, both
 * in the closed spinner and in its drop-down list.
 */
package com.alroro.feeder.mAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alroro.feeder.mModel.Feeders;

public class SpinAdapter extends ArrayAdapter<Feeders> {

    private Feeders[] values;
    private Context context;

    public SpinAdapter(Context context, int textViewResourceId, Feeders[] objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.values = objects;
    }

    public int getCount() {
        return values.length;
    }

    public Feeders getItem(int position) {
        return values[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row, and the cast requires the layout passed as
        // textViewResourceId to be a plain TextView. The feeder name then replaces the text the
        // base class set from toString.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getFeederName());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values[position].getFeederName());
        return label;
    }
}
