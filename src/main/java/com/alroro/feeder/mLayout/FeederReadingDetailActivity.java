/*
 * Shows every field of one feeder reading, which the readings list passes as a JSON string under
 * the "jsonobject" extra, with an up button that closes the screen. On API 23 and newer it also
 * runs PermissionUtil's permission check at creation. All views are looked up before any text is
 * set, and they are filled in a fixed order from the parsed object.
 */
package com.alroro.feeder.mLayout;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alroro.feeder.R;
import com.alroro.feeder.mUtil.PermissionUtil;

import org.json.JSONObject;

public class FeederReadingDetailActivity extends AppCompatActivity {

    TextView date,feederName,subStationName,currentReading,consumption,category,previousReading,feederType,
            meterMake,meterSerailNo,previousDate,mf,total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeder_reading_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissions();
        }

        // init relies on the toolbar set as the support action bar just above, since it works
        // through getSupportActionBar.
        init();


        date = (TextView) findViewById(R.id.date);
        feederName = (TextView) findViewById(R.id.feederName);
        subStationName = (TextView)findViewById(R.id.subStationName);
        currentReading = (TextView)findViewById(R.id.currentReading);
        consumption = (TextView)findViewById(R.id.consumption);
        category = (TextView)findViewById(R.id.category);
        previousReading = (TextView)findViewById(R.id.previousReading);
        feederType = (TextView)findViewById(R.id.feederType);
        meterMake = (TextView)findViewById(R.id.meterMake);
        meterSerailNo = (TextView)findViewById(R.id.meterSerailNo);
        previousDate = (TextView)findViewById(R.id.previousDate);
        mf = (TextView)findViewById(R.id.mf);
        total = (TextView)findViewById(R.id.total);
        // Without the extra, every view keeps its layout text.
        if (getIntent().hasExtra("jsonobject")) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("jsonobject"));

                // Unlike the list row, getString throws on a missing key. Views filled before that
                // key show their values, the rest keep layout text, and the error is only logged.
                // For example, a missing "MeterMake" leaves meter make, serial, type, previous
                // date, MF and total unset.
                date.setText(jsonObject.getString("Date"));
                feederName.setText(jsonObject.getString("FeederName"));
                subStationName.setText(jsonObject.getString("SubStationName"));
                currentReading.setText(jsonObject.getString("CurrentReading"));
                consumption.setText(jsonObject.getString("Consumption"));
                category.setText(jsonObject.getString("Category"));
                previousReading.setText(jsonObject.getString("PreviousReading"));
                meterMake.setText(jsonObject.getString("MeterMake"));
                meterSerailNo.setText(jsonObject.getString("MeterSerailNo"));
                feederType.setText(jsonObject.getString("FeederType"));
                previousDate.setText(jsonObject.getString("PreviousDate"));
                mf.setText(jsonObject.getString("MF"));
                total.setText(jsonObject.getString("Total"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void init() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
        }
        // Every item is reported as handled, so no item reaches the superclass; only home acts.
        return true;
    }
}
