/*
 * Lets the user pick a date range and a feeder, then requests reading rows from the server and
 * lists them. onCreate wires two date pickers that store the chosen dates as strings in fromdate1
 * and todate1. It then starts an unfiltered load and the feeder lookup. getFeeder fills the
 * spinner with an "All" entry followed by the server's feeders. Picking an entry, or pressing the
 * search icon after the dates pass validation, calls fetchItems. fetchItems reads fromdate1,
 * todate1 and the feeder id, and hands the returned JSON array to ViewFeederReadingAdapter.
 */
package com.alroro.feeder.mLayout;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mAdapter.SpinAdapter;
import com.alroro.feeder.mAdapter.ViewFeederReadingAdapter;
import com.alroro.feeder.mModel.Feeders;
import com.alroro.feeder.mTracking.models.Assets;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.PermissionUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFeederReadingActivity extends AppBaseActivity {

    private List<Assets> assets = new ArrayList<>();
    private ImageView imgSearch;
    private View ltEmployeeDetail;
    private static RecyclerView.Adapter adapter;
    private ProgressBar progressBar;
    private RecyclerView itemsList;
    private RecyclerView.LayoutManager layoutManager;

    private String toEmpCode;
    private String toEmpName;
    private String toEmpDesg;

    /**
     * Labels that show the picked dates; tapping either one opens its own date picker.
     */
    private TextView fromdate;
    private TextView todate;

    /**
     * mYear, mMonth and mDay are refilled with today's date just before either picker opens, so
     * the two pickers share them without carrying a value from one open to the next; mMonth stays
     * zero-based as Calendar returns it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    private TextView txtDesg;
    /**
     * Spinner entries: index 0 is the synthetic "All" feeder with id 0, and index i+1 holds server
     * row i.
     */
    Feeders[] feedersarr;

    Spinner feederidspinner;
    /**
     * Parser for the stored date strings, built in onCreate from myFormat; its numeric fields also
     * accept the unpadded month and day that the pickers produce.
     */
    SimpleDateFormat sdf;

    private boolean  hasSerials;
    private ScrollView scrollView = null;
    /**
     * fromdate1 and todate1 hold the chosen range as month/day/year strings; fetchItems sends them
     * exactly as stored.
     */
    private String fromdate1;
    private String todate1;
    Context context;
/**
 * Feeder id used by the search button; 0 matches the "All" entry, so a search before any spinner
 * selection asks for every feeder.
 */
long  feederidselected=0;


    String myFormat = "MM/dd/yyyy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_layout);
         sdf = new SimpleDateFormat(myFormat);
        context=this;
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Runtime permission checks apply only from API 23 on; older versions grant permissions at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissions();
        }
       feederidspinner = (Spinner) findViewById(R.id.feederid);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);

        fromdate = (TextView) findViewById(R.id.fromdate);
        todate = (TextView) findViewById(R.id.todate);

        // Both range ends start at a placeholder date that the search button treats as "not
        // chosen"; the first load at the end of onCreate also sends this placeholder.
        fromdate1 = "01/01/1900";
        todate1 = "01/01/1900";

        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date each time, not on the date picked before.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(ViewFeederReadingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                               // monthOfYear is zero-based, so picking March (2) on the 5th yields
                               // "3/5/" plus the year, with no zero padding; the same string is
                               // shown and kept for fetchItems.
                               String fromdate2 = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                                fromdate1 = fromdate2;
                                fromdate.setText(fromdate2);

                            }
                        }, mYear, mMonth, mDay);
                // Days after today cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(ViewFeederReadingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same formatting as the from-date picker, so the label and
                                // todate1 always hold the same string.
                                String todate2 = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                                todate1 = todate2;
                                todate.setText(todate2);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        itemsList = (RecyclerView) findViewById(R.id.itemsList);
        layoutManager = new LinearLayoutManager(this);
        itemsList.setLayoutManager(layoutManager);
        // Turns off nested scrolling so the list does not run its own scroll inside the
        // surrounding layout.
        itemsList.setNestedScrollingEnabled(false);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a missing from date is reported first, then a missing to
                // date, then a range whose start is after its end; equal dates pass because only
                // after() rejects.
                if(fromdate1.equalsIgnoreCase("01/01/1900"))
                {
                    Toast.makeText(context,"From Date can not empty",Toast.LENGTH_SHORT).show();
                }
                else if( todate1.equalsIgnoreCase("01/01/1900"))
                {
                    Toast.makeText(context,"To Date can not be empty",Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // A ParseException falls to the catch below, which only prints the stack
                        // trace, so no request is sent and no message appears.
                        Date fromdate2 = sdf.parse(fromdate1);
                        Date todate2 = sdf.parse(todate1);
                        if (fromdate2.after(todate2)) {
                            Toast.makeText(context, "From Date must be less than To Date", Toast.LENGTH_SHORT).show();
                        } else {
                            // Searches with the spinner's last selection, which is 0 ("All") until
                            // the user picks another feeder.
                            fetchItems(feederidselected);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }

        });

        // The initial load runs before any date is picked, with feeder id 0 and both dates at the
        // placeholder value, while getFeeder runs alongside it; both requests share one progress
        // bar, so whichever response arrives first hides it.
        fetchItems(0);
        getFeeder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back never closes the screen directly: YES finishes with RESULT_CANCELED through
        // cancelForm, and NO just dismisses the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to discard changes?");
        builder.setPositiveButton("YES",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelForm(null);
            }
        });
        builder.setNegativeButton("NO",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Builds the feeder spinner from the list the server returns for Method 4 and the stored user
     * id.
     */
    private void getFeeder(){



        progressBar.setVisibility(View.VISIBLE);
        final RequestParams params = new RequestParams();
        params.put("userid", PreferenceUtil.getInstance(this).userId());
        params.put("Method", "4");

        final String url = "https://feeder.example/mobilelistener.aspx?" +params.toString();
        Log.v("URL : ",url);
        Constants.getClient().get(this,url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                String responseString = "";
                try {
                    responseString = new String(response, "UTF-8");
                    JSONObject responseObj = new JSONObject(responseString);
                    JSONArray jsonArray = responseObj.getJSONArray("Data");
                    // The first row's Status must be "1"; any other value shows a toast and leaves
                    // the spinner without an adapter. An empty Data array throws here, and the
                    // catch shows the error together with the raw response.
                    String state=jsonArray.getJSONObject(0).getString("Status");

                    if(!state.equalsIgnoreCase("1")) {
                        Toast.makeText(context,"No feeder found",Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    if (jsonArray != null) {
                        // One extra slot holds "All": for 3 server rows the array has 4 entries,
                        // "All" at 0 and the rows at 1 to 3.
                        feedersarr = new Feeders[jsonArray.length()+1];
                        Feeders all = new Feeders();
                        all.setFeederID(0);
                        all.setFeederName("All");

                        feedersarr[0] = all;

                        if (jsonArray == null) {
                            feederidspinner.setVisibility(View.VISIBLE);
                            return;
                        } else if (jsonArray.length()>0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Feeders feeders = new Feeders();
                                // FeederID arrives as a string and is parsed to an int; a
                                // non-numeric value throws and is reported by the catch below.
                                feeders.setFeederID(Integer.valueOf(jsonObject.getString("FeederID")));
                                feeders.setFeederName(jsonObject.getString("FeederName") + "");
                                feedersarr[i + 1] = feeders;
                            }

                            if (feedersarr != null) {

                                feederidspinner .setSelected(false);

                                // The selection is set before the adapter exists; once the adapter
                                // is attached the spinner starts on index 0, "All".
                                feederidspinner .setSelection(0);
                                final SpinAdapter adapter = new SpinAdapter(context, android.R.layout.simple_spinner_item,
                                        feedersarr);
                                feederidspinner .setAdapter(adapter);
                                feederidspinner .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Each selection stores the feeder id for later searches
                                        // and immediately refetches with the current dates.
                                        Feeders feeders = adapter.getItem(i);
                                        feederidselected = feeders.getFeederID();
                                        fetchItems(feederidselected);
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });

                            }

                        }else {
                            feederidspinner.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog shows the exception message followed by the full response text.
                    handleDialog("Error", e.getMessage() + responseString, ViewFeederReadingActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                progressBar.setVisibility(View.GONE);
                if(error!= null)
                    handleDialog("Network Error","Not able to process request. Please try again."+ error.getMessage(),ViewFeederReadingActivity.this);
                else
                    handleDialog("Network Error","Not able to process request. Please try again.",ViewFeederReadingActivity.this);

            }
        });

    }


    /**
     * Requests reading rows with Method 8 and the feeder id (0 for all), sending fromdate1 as
     * fromdate and todate1 as date.
     */
    private void fetchItems(long id) {
        progressBar.setVisibility(View.VISIBLE);
        final RequestParams params = new RequestParams();
        params.put("userid", PreferenceUtil.getInstance(this).userId());
        params.put("Method", "8");

        params.put("userid", PreferenceUtil.getInstance(context).userId());
        params.put("date", todate1);

        params.put("feederid", id);
        params.put("fromdate", fromdate1);
        final String url = "https://feeder.example/mobilelistener.aspx?" +params.toString();
        Log.v("URL : ",url);

        Constants.getClient().get(this,url, new AsyncHttpResponseHandler() {

            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                progressBar.setVisibility(View.GONE);
                String responseString = "";
                try {

                    responseString = new String(response, "UTF-8");
                    itemsList.setVisibility(View.VISIBLE);
                    JSONObject responseObj = new JSONObject(responseString);
                    JSONArray jsonArray = responseObj.getJSONArray("Data");
                    // As in getFeeder, the first row's Status decides success; any other value
                    // hides the list and shows the empty-state view and an info dialog, while the
                    // previous adapter stays attached.
                    String state=jsonArray.getJSONObject(0).getString("Status");
                    if(!state.equalsIgnoreCase("1")) {

                        itemsList.setVisibility(View.GONE);
                        findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
                        handleDialog("INFO","No List Found",ViewFeederReadingActivity.this);
                        return ;
                    }

                    if (jsonArray != null) {
                        if (jsonArray.length()>0) {
                            itemsList.setVisibility(View.VISIBLE);
                            findViewById(R.id.no_data_found).setVisibility(View.GONE);
                            // The adapter receives the whole array, first row included, and
                            // replaces any adapter set by an earlier search.
                            ViewFeederReadingAdapter viewFeederReadingAdapter
                                    = new ViewFeederReadingAdapter(context, jsonArray);
                            itemsList.setAdapter(viewFeederReadingAdapter);
                        }else {
                            findViewById(R.id.no_data_found).setVisibility(View.VISIBLE);
                            handleDialog("INFO","No List Found",ViewFeederReadingActivity.this);
                            itemsList.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Error", e.getMessage() + responseString, ViewFeederReadingActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // Network failures hide the progress bar and show a dialog, with the error's
                // message appended when one is given.
                progressBar.setVisibility(View.GONE);
                if(error!= null)
                    handleDialog("Network Error","Not able to process request. Please try again."+ error.getMessage(),ViewFeederReadingActivity.this);
                else
                    handleDialog("Network Error","Not able to process request. Please try again.",ViewFeederReadingActivity.this);

            }
        });

    }

    /**
     * Resets the detail panel, employee fields and date labels; only the label text is cleared, so
     * fromdate1 and todate1 keep their values and the search checks still see the earlier picks.
     */
    private void clearEmpDetail() {
        ltEmployeeDetail.setVisibility(View.GONE);
        toEmpCode = "";
        toEmpName = "";
        toEmpDesg = "";

        fromdate.setText("");
        todate.setText("");

        txtDesg.setText("");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 1231 closes this screen as well; other results are ignored.
        if (requestCode == 1231) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes; the View argument is never read, so
     * onBackPressed passes null.
     */
    public void cancelForm(View view) {

        setResult(RESULT_CANCELED);
        finish();
    }

}
