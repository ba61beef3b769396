package com.alroro.feeder.mLayout;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mAdapter.FeederReadingAdapter;
import com.alroro.feeder.mHelper.FeederUtil;
import com.alroro.feeder.mModel.Feeders;
import com.alroro.feeder.mModel.Reading;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.DialogUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes one meter reading, or in load mode one load for a time slot, for each of the user's
 * feeders. Save keeps the rows in Realm as pending, uploads them and marks them uploaded once the
 * server accepts them.
 */
public class ReadingActivity extends AppBaseActivity {

    public static final String EXTRA_RECORDING_LOAD = "isRecordingLoad";

    private final List<Reading> readings = new ArrayList<>();
    private boolean isRecordingLoad;
    private Spinner slot;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        isRecordingLoad = getIntent().getBooleanExtra(EXTRA_RECORDING_LOAD, false);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(isRecordingLoad ? R.string.record_load : R.string.take_feeder_reading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        slot = (Spinner) findViewById(R.id.slot);
        if (isRecordingLoad) {
            findViewById(R.id.slotContainer).setVisibility(View.VISIBLE);
            slot.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.timeSlots)));
        }

        Realm realm = Realm.getDefaultInstance();
        for (Feeders feeder : FeederUtil.userFeeders(this, realm)) {
            Reading reading = new Reading();
            reading.setFeederID(feeder.getFeederID());
            reading.setFeederName(feeder.getFeederName());
            reading.setUserID(feeder.getUserId());
            readings.add(reading);
        }
        realm.close();

        FeederReadingAdapter adapter = new FeederReadingAdapter(this, readings);
        adapter.isRecordingLoad = isRecordingLoad;
        RecyclerView feederList = (RecyclerView) findViewById(R.id.feederList);
        feederList.setLayoutManager(new LinearLayoutManager(this));
        feederList.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reading_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            if (validate()) {
                save();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each row must hold what its meter status takes, as the adapter shows it: a load in load
     * mode; else a status, and a reading (OK, round complete), an opening reading, reading and MF
     * (meter change) or a consumption (defective, not installed).
     */
    private boolean validate() {
        if (readings.isEmpty()) {
            handleDialog("Info", "No feeder found.", this);
            return false;
        }
        for (Reading r : readings) {
            String missing = null;
            if (isRecordingLoad) {
                if (r.getCurrentReading() <= 0) missing = "load";
            } else if (r.getMeterStatus() <= 0) {
                missing = "meter status";
            } else if (r.getMeterStatus() == Reading.METER_DEFECTIVE || r.getMeterStatus() == Reading.METER_NOT_INSTALLED) {
                if (r.getConsumption() <= 0) missing = "consumption";
            } else if (r.getMeterStatus() == Reading.METER_CHANGE && r.getOpeningReading() <= 0) {
                missing = "opening reading";
            } else if (r.getCurrentReading() <= 0) {
                missing = "reading";
            } else if (r.getMeterStatus() == Reading.METER_CHANGE && r.getMf() <= 0) {
                missing = "MF";
            }
            if (missing != null) {
                handleDialog("Info", "Please enter " + missing + " of feeder " + r.getFeederName() + ".", this);
                return false;
            }
        }
        return true;
    }

    private void save() {
        final Realm realm = Realm.getDefaultInstance();
        final String date = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date());
        final JSONArray rows = new JSONArray();
        final List<Long> ids = new ArrayList<>();
        try {
            realm.beginTransaction();
            for (Reading r : readings) {
                Number maxId = realm.where(Reading.class).max("ID");
                r.setID(maxId == null ? 1 : maxId.longValue() + 1);
                r.setReadingDate(date);
                if (isRecordingLoad) {
                    r.setTimeSlot(slot.getSelectedItem().toString());
                }
                r.setServerStatus(Reading.SERVER_PENDING);
                realm.insert(r);
                ids.add(r.getID());

                JSONObject row = new JSONObject();
                row.put("FeederID", r.getFeederID());
                row.put("ReadingDate", date);
                row.put("TimeSlot", isRecordingLoad ? r.getTimeSlot() : "");
                row.put("MeterStatus", r.getMeterStatus());
                row.put("OpeningReading", r.getOpeningReading());
                row.put("CurrentReading", r.getCurrentReading());
                row.put("Consumption", r.getConsumption());
                row.put("MF", r.getMf());
                rows.put(row);
            }
        } catch (Exception e) {
            handleDialog("Json Error", "Not able to create json object." + e.getMessage(), this);
            return;
        } finally {
            realm.commitTransaction();
        }

        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("Method", "5");
        params.put("userid", PreferenceUtil.getInstance(this).userId());
        params.put("Json", rows.toString());
        Constants.getClient().post(this, "https://feeder.example/mobilelistener.aspx?", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                String respStr = "";
                try {
                    respStr = new String(responseBody, "UTF-8");
                    JSONObject jo = new JSONObject(respStr).getJSONArray("Data").getJSONObject(0);
                    if (jo.getString("Status").equalsIgnoreCase("1")) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // insert stored copies: mark the stored rows that save made.
                                for (Reading r : realm.where(Reading.class).findAll()) {
                                    if (ids.contains(r.getID())) {
                                        r.setServerStatus(Reading.SERVER_UPLOADED);
                                    }
                                }
                            }
                        });
                        DialogUtil.showToast(jo.getString("Response"), ReadingActivity.this, true);
                        finish();
                    } else {
                        handleDialog("Info", jo.getString("Response"), ReadingActivity.this);
                    }
                } catch (Exception e) {
                    handleDialog("Error", e.getMessage() + respStr, ReadingActivity.this);
                } finally {
                    realm.close();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                realm.close();
                handleDialog("Network Error", "Not able to process request. Please try again.", ReadingActivity.this);
            }
        });
    }
}
