package com.alroro.feeder.mLayout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.feeder.R;
import com.alroro.feeder.mAdapter.CustomAdapter;
import com.alroro.feeder.mModel.Reading;
import com.alroro.feeder.mUtil.PreferenceUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The loads that the signed-in user recorded on this device.
 */
public class ViewRecordedLoadActivity extends AppBaseActivity {

    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_reading);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.view_recorded_load);

        String userId = PreferenceUtil.getInstance(this).userId();
        List<Reading> loads = new ArrayList<>();
        realm = Realm.getDefaultInstance();
        for (Reading reading : realm.where(Reading.class).findAll()) {
            if (userId.equals(reading.getUserID()) && reading.getTimeSlot() != null) {
                loads.add(reading);
            }
        }

        findViewById(R.id.no_data_found).setVisibility(loads.isEmpty() ? View.VISIBLE : View.GONE);
        CustomAdapter adapter = new CustomAdapter(this, loads);
        adapter.isRecordingLoad = true;
        RecyclerView list = (RecyclerView) findViewById(R.id.my_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }
}
