/*
 * Lets the user record a shutdown status change (opened or closed) for one feeder, or for all
 * feeders when the feeder id is 0, together with a date and time, and sends it to a server.
 * onCreate reads the feeder id, current status, name and feeder status from the launching Intent,
 * preselects the only allowed status and fills the date and time from the current moment. The date
 * and time pickers both write into the shared myCalendar, and updateText and updateTime turn it
 * into the strings that are sent. submitForm runs validate and then submitData, and the outcome
 * goes back to the caller through setResult and finish.
 */
package com.alroro.feeder.mLayout;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.DialogUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;
import com.alroro.feeder.mUtil.StringUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateShutdown extends AppBaseActivity {
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_ALL_CODE = 112;
    public static final int OPENED_FEEDER = 1;
    public static final int CLOSED_FEEDER = 2;
    private EditText txtDate;
    private EditText txtTime;
    private TextView txtSelectedFeeder;
    private ProgressBar progressBar;
    private RadioButton rdoOpen, rdoClosed;

    /**
     * sdf gives the month/day/year date that is sent to the server, rdf gives the on-screen date
     * with the full month name, and timeFormatter gives 24-hour time such as 14:05.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    SimpleDateFormat rdf = new SimpleDateFormat("dd MMMM, yyyy");
    /**
     * Holds the one chosen moment. The date picker changes only its date fields and the time
     * picker only its hour and minute, so each picker keeps the other's choice.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Upper limit for the date picker. It is built once in onCreate and set to the last
     * millisecond of the day it was built.
     */
    private Calendar popUpCalendar = null;
    private String selectedDateStr = "";
    private String timeStr = "";
    private String feederName = "";
    private String feederStatus = "";
    /**
     * -1 marks a status or feeder id not supplied by the Intent. validate rejects a downStatus of
     * 0 or less and a feederId of exactly -1.
     */
    private int downStatus = -1;
    private long feederId = -1;

    private TimePickerDialog.OnTimeSetListener timePicker = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.d("------>", hourOfDay + "");
            // Seconds and the date are left as they were, so only the time string needs
            // refreshing.
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            updateTime(myCalendar);
        }
    };

    private DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The month from DatePicker is zero-based, the same as Calendar.MONTH, so it is stored
            // unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateText(myCalendar);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_shutdown);

        if (getIntent() != null) {
            // Missing extras fall back to -1 for the numeric values, which validate later rejects.
            feederId = getIntent().getLongExtra("FeederID", -1);
            downStatus = getIntent().getIntExtra("DownStatus", -1);
            feederName = getIntent().getStringExtra("FeederName");
            feederStatus = getIntent().getStringExtra("FeederStatus");
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.update_shut_down);

        txtDate = (EditText) findViewById(R.id.txtDate);
        txtTime = (EditText) findViewById(R.id.txtTime);
        txtSelectedFeeder = (TextView) findViewById(R.id.txtSelectedFeeder);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rdoClosed = (RadioButton) findViewById(R.id.rdoClosed);
        rdoOpen = (RadioButton) findViewById(R.id.rdoOpen);

        rdoOpen.setChecked(false);
        rdoClosed.setChecked(false);

        // A feeder id of 0 stands for every feeder, and that id is sent as-is in the request.
        if (feederId == 0) {
            txtSelectedFeeder.setText("Update Status For All Feeders");
        } else {
            txtSelectedFeeder.setText("Update Status For Feeder (" + feederName + ")");
        }


        // A feeder reported as opened (1) can only be closed: Closed is preselected and Open
        // disabled, and radioClick sets downStatus to 2; a closed feeder the other way round. Any
        // other incoming value leaves both buttons unchecked and enabled, so the user must choose.
        if (downStatus == OPENED_FEEDER) {
            rdoClosed.setChecked(true);
            rdoOpen.setEnabled(false);
            radioClick(rdoClosed);
        } else if (downStatus == CLOSED_FEEDER) {
            rdoOpen.setChecked(true);
            rdoClosed.setEnabled(false);
            radioClick(rdoOpen);
        }

        // Latest selectable date: end of today
        if (popUpCalendar == null) {
            popUpCalendar = Calendar.getInstance();
            popUpCalendar.setTime(new Date());
            popUpCalendar.setTime(popUpCalendar.getTime());
            // getMaximum gives 23, 59, 59 and 999, so the limit becomes 23:59:59.999 of today and
            // any time on today's date can still be picked.
            popUpCalendar.set(Calendar.HOUR_OF_DAY, popUpCalendar.getMaximum(Calendar.HOUR_OF_DAY));
            popUpCalendar.set(Calendar.MINUTE, popUpCalendar.getMaximum(Calendar.MINUTE));
            popUpCalendar.set(Calendar.SECOND, popUpCalendar.getMaximum(Calendar.SECOND));
            popUpCalendar.set(Calendar.MILLISECOND, popUpCalendar.getMaximum(Calendar.MILLISECOND));

        }

        // Starting from the current moment means selectedDateStr and timeStr are filled before any
        // picker is used, so the form can be sent without opening either picker.
        myCalendar.setTime(new Date());
        myCalendar.setTime(myCalendar.getTime());

        updateText(myCalendar);
        updateTime(myCalendar);

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the date currently held in myCalendar, so reopening it shows
                // the last choice.
                DatePickerDialog dialog = new DatePickerDialog(UpdateShutdown.this, datePicker, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH));
                // Days after today cannot be chosen, but any earlier date can.
                dialog.getDatePicker().setMaxDate(popUpCalendar.getTimeInMillis());
                dialog.show();
            }
        });

        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument turns on 24-hour mode, which matches the HH:mm format used for
                // timeStr.
                TimePickerDialog dialog = new TimePickerDialog(UpdateShutdown.this,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar, timePicker,
                        myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true);
                dialog.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly. The screen is
        // left only through YES, which reports RESULT_CANCELED.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to discard changes?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelForm(null);
            }
        });
        // The empty listener just lets the dialog close, so the form and its entries stay as they
        // were.
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Formats myCalendar, the same object the pickers update. It stores the form used in the
     * request and shows the readable form in the date field.
     */
    private void updateText(Calendar cal) {
        selectedDateStr = sdf.format(myCalendar.getTime());
        String dateText = rdf.format(myCalendar.getTime());
        txtDate.setText(dateText);
    }

    /**
     * Formats myCalendar's hour and minute. The same string is shown in the field and sent in the
     * request.
     */
    private void updateTime(Calendar cal) {
        Log.d("------>", myCalendar.getTime() + "");
        timeStr = timeFormatter.format(myCalendar.getTime());
        txtTime.setText(timeStr);
    }

    public void radioClick(View view) {
        // The Open button stores OPENED_FEEDER (1) and the Closed button stores CLOSED_FEEDER (2).
        // onCreate relies on this same pairing when it preselects a button.
        if (view.getId() == R.id.rdoOpen) {
            downStatus = OPENED_FEEDER;
        } else if (view.getId() == R.id.rdoClosed) {
            downStatus = CLOSED_FEEDER;
        }
    }

    private void submitData() {
        // The progress bar stays visible until onSuccess or onFailure hides it.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("userid", PreferenceUtil.getInstance(this).userId());
        // The date and time are joined with a space, giving month/day/year followed by a value
        // such as 14:05.
        params.put("date", selectedDateStr + " " + timeStr);
        params.put("feederid", feederId);
        params.put("ShutdownStatus", downStatus);
        params.put("FeederStatus", feederStatus);
        params.put("method", "10");

        String endPoint = "https://portal.example/mobilelistener.aspx?";
        // The parameters are appended as a query string, and the request is sent as a GET.
        endPoint = endPoint + params.toString();

        Constants.getClient().get(this, endPoint, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                String str = "";
                try {
                    str = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    JSONObject jo = jsonArray.getJSONObject(0);
                    // A Status of "1" counts as success. Any other value shows the server's
                    // Response text and keeps the screen open so the user can retry.
                    if (jo.getString("Status").equalsIgnoreCase("1")) {
                        DialogUtil.showToast(jo.getString("Response"), UpdateShutdown.this, true);

                        Intent intent = new Intent();
                        // Returns the status that was just sent, so the caller can update its own
                        // view of the feeder.
                        intent.putExtra("DownStatus", downStatus);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        handleDialog("Info", jo.getString("Response"), UpdateShutdown.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Error", e.getMessage() + str, UpdateShutdown.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                // error may be null, so its message is appended only when an error is present.
                if (error != null) {
                    handleDialog("Network Error", "Not able to process request. Please try again." + error.getMessage(), UpdateShutdown.this);
                } else {
                    handleDialog("Network Error", "Not able to process request. Please try again.", UpdateShutdown.this);
                }
            }
        });

    }

    /**
     * Checks run in this order and stop at the first failure, which shows its own Info dialog. The
     * feeder id is checked first because -1 means the Intent carried no feeder.
     */
    private boolean validate() {
        if (feederId == -1) {
            handleDialog("Info", "Something went wrong, please select feeder again.", UpdateShutdown.this);
            return false;
        }
        if (StringUtil.isEmpty(feederStatus)) {
            handleDialog("Info", "Please select feeder status.", UpdateShutdown.this);
            return false;
        }
        if (StringUtil.isEmpty(selectedDateStr)) {
            handleDialog("Info", "Please select shutdown date.", UpdateShutdown.this);
            return false;
        }
        if (StringUtil.isEmpty(timeStr)) {
            handleDialog("Info", "Please select shutdown time.", UpdateShutdown.this);
            return false;
        }
        // Catches the -1 default that remains when the Intent gave no known status and no radio
        // button was tapped.
        if (downStatus <= 0) {
            handleDialog("Info", "Please select shutdown status.", UpdateShutdown.this);
            return false;
        }
        return true;
    }

    /**
     * Takes a View so it can act as a click handler. Nothing is sent unless every check in
     * validate passes.
     */
    public void submitForm(View view) {
        if (validate()) {
            submitData();
        }
    }

    /**
     * The view argument is not used, which lets onBackPressed pass null.
     */
    public void cancelForm(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
