/*
 * Signs a user in and routes them onward. The submit button validates both fields, checks
 * connectivity, and posts the credentials. A reply is a JSON object whose "Data" array entries
 * carry a Status: "1" stores the profile in PreferenceUtil and runs checkVersion, "4" opens the
 * store prompt, and any other value shows the entry's Response text. checkVersion compares the
 * server version with the installed one, then either starts the main screen or prompts for an
 * update. A user already marked logged in goes straight to checkVersion from onCreate. progressBar
 * is shown when each request starts and hidden in both of its callbacks.
 */
package com.alroro.feeder.mLayout;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mUtil.CheckInternetUtil;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.KeyboardUtil;
import com.alroro.feeder.mUtil.PermissionUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;
import com.alroro.feeder.mUtil.StringUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppBaseActivity {

    private EditText txtUserName,txtPass;
    private ProgressBar progressBar;
    private CheckBox chkRemember;
    private Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Activity context kept for preference lookups and for building the update dialog in
        // openStore.
        con=LoginActivity.this;
        txtUserName = (EditText) findViewById(R.id.txtUserName);
        txtPass = (EditText) findViewById(R.id.txtPass);
        // Gives the password field the same typeface as the username field, so both render alike.
        txtPass.setTypeface(txtUserName.getTypeface());
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        chkRemember = (CheckBox)findViewById(R.id.chkRemember);

        Button submit = (Button) findViewById(R.id.submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every click, even when validation then fails.
                KeyboardUtil.hideKeyboard(LoginActivity.this);
                // Validation runs before the connectivity check, so an empty field never triggers
                // a request or the no-connection dialog.
                if (validate()) {

                    if (CheckInternetUtil.isConnected(LoginActivity.this)) {
                        submitData(txtUserName.getText().toString(), txtPass.getText().toString(), chkRemember.isChecked());
                    } else {
                        handleDialog("Alert!", "No Internet Connection", LoginActivity.this);
                    }
                }
            }
        });

        // The flag comes from an earlier successful login. The form stays on screen while
        // checkVersion runs and may replace it with the next activity.
        if(PreferenceUtil.getInstance(con).isLoggedIn())
        {
            checkVersion();
        }

        // Runtime permission requests apply only from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            new PermissionUtil(this).checkPermissions();
        }

        txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the username field fills in the saved password. Focusing the password
                // field below does the same, so either focus order works.
                if (!hasFocus) {
                    populatePassword();
                }
            }
        });

        txtPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    populatePassword();
                }
            }

        });

    }

    private void geturl() {
        // Fixed request whose reply is only logged, and only when the first entry's Status is "1".
        // Parse errors and failures are printed and otherwise ignored.
        String url="http://vendor.example/mobilelistener.aspx?method=48&websiteid=10";
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String response = new String(bytes, "UTF-8");
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("Data");
                    JSONObject jsonObject1=jsonArray.getJSONObject(0);
                    if(jsonObject1.getString("Status").equalsIgnoreCase("1")) {


                        Log.e("WebsiteUrl", jsonObject1.getString("WebsiteUrl"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }

    private void populatePassword() {
        try {
            String empName = txtUserName.getText().toString();

            if (!StringUtil.isEmpty(empName)) {
                String data = PreferenceUtil.getInstance(getApplicationContext()).userName();
                String data1 = PreferenceUtil.getInstance(getApplicationContext()).userPassword();
                // The comparison ignores case, so "Admin" matches a stored "admin". With no match
                // the password field keeps whatever it holds.
                if(empName.equalsIgnoreCase(data))
                    txtPass.setText(data1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void submitData(final String userId, final String password,final boolean chkRemember) {
        showDialogMsg="";
        progressBar.setVisibility(View.VISIBLE);
        // Uri.encode percent-escapes the username, so "a b" is sent as "a%20b". Version and app
        // values are fixed in the query.
        String url="https://portal.example/mobilelistener.aspx?method=0&username="+Uri.encode(userId)+"&version=2.2&app=feeder";
        Log.d("URL",url);
        // The password goes in the request body, so that no address log records it.
        RequestParams params = new RequestParams();
        params.put("password", password);
        Constants.getClient().post(this, url, params, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                progressBar.setVisibility(View.GONE);
                String response="";
                try {
                    response=new String(bytes,"UTF-8");
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("Data");

                    // Every entry is processed, so more than one Status "1" entry would run
                    // checkVersion once per entry.
                    for(int j=0;j<jsonArray.length();j++)
                    {
                        JSONObject jsonObject1=jsonArray.getJSONObject(j);
                        if(jsonObject1.getString("Status").equalsIgnoreCase("1")) {

                            // The logged-in flag is set whether or not the box is ticked. Only
                            // saving the name and password depends on it.
                            PreferenceUtil.getInstance(getApplicationContext()).setLoggedIn(true);

                            if (chkRemember) {

                                PreferenceUtil.getInstance(getApplicationContext()).setUserName(userId);
                                PreferenceUtil.getInstance(getApplicationContext()).setUserPassword(password);

                            }
                            // getString and getInt throw JSONException when a key is absent. That
                            // jumps to the catch and its error dialog, while the setters before it
                            // have already been written.
                            PreferenceUtil.getInstance(getApplicationContext()).setUserId(jsonObject1.getString("UserID"));
                            PreferenceUtil.getInstance(getApplicationContext()).setLoginDate(jsonObject1.getString("Date"));
                            PreferenceUtil.getInstance(getApplicationContext()).setDisplayName(jsonObject1.getString("Name"));
                            PreferenceUtil.getInstance(getApplicationContext()).setSubStation(jsonObject1.getString("SubStationName"));
                            PreferenceUtil.getInstance(getApplicationContext()).setDesignation(jsonObject1.getString("Designation"));
                            PreferenceUtil.getInstance(getApplicationContext()).setDesignationID(jsonObject1.getString("DesignationID"));
                            PreferenceUtil.getInstance(getApplicationContext()).setAllowLoad(jsonObject1.getInt("AllowLoad"));

                            checkVersion();

                        }else if(jsonObject1.getString("Status").equalsIgnoreCase("4")){
                            openStore(jsonObject1.getString("Response"));
                        }else
                        {
                            handleDialog("Alert!", jsonObject1.getString("Response"), LoginActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message joins the exception text with the raw body. The body is still ""
                    // if decoding failed before it was assigned.
                    handleDialog("Error", e.getMessage() + response, LoginActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                throwable.printStackTrace();
                // A null message gets generic text. A message containing "Hostname" or "hostname"
                // gets the domain text. Any other message is shown as is.
                if(throwable.getMessage() == null)
                    handleDialog("Alert!", "Not able to process request. Please try again.", LoginActivity.this);
                else if(throwable.getMessage().contains("Hostname") || throwable.getMessage().contains("hostname"))
                {
                    handleDialog("Alert!", "Domain name not verified.", LoginActivity.this);
                }
                else
                handleDialog("Alert!", throwable.getMessage(), LoginActivity.this);
            }
        });
    }

    private String getVersionName() {
        // Stays "" when the package lookup fails. In checkVersion, Double.parseDouble("") then
        // throws and the catch shows its message.
        String versionName="";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void openStore(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(con);

        builder.setTitle("Update");
        builder.setMessage(message);
        // The dialog can't be dismissed by back or outside taps. OK is the only way out, and it
        // closes this activity after launching the store.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                String appName = getPackageName();

                try {
                    // The market: scheme needs a store app. With none installed,
                    // ActivityNotFoundException sends the user to the web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
                finish();


            }
        });


        AlertDialog alert = builder.create();
        alert.show();



    }

    private void checkVersion() {

        progressBar.setVisibility(View.VISIBLE);
        // userId is the value saved by a previous successful login, from the setUserId call in
        // submitData's success path.
        String url="https://portal.example/mobilelistener.aspx?method=9&userid="+PreferenceUtil.getInstance(con).userId()+"&app=feeder&appFor=Android";
        Log.d("URL",url);
        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                progressBar.setVisibility(View.GONE);
                try {
                    String response = new String(bytes, "UTF-8");
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("Data");
                    for(int j=0;j<jsonArray.length();j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        if(jsonObject1.getString("Status").equalsIgnoreCase("1")) {
                            // Both versions are compared as doubles. Server "2.3" against
                            // installed "2.2" gives 2.2 < 2.3 and the store prompt, while equal or
                            // higher goes to the main screen.
                            double newVersion = Double.parseDouble(jsonObject1.getString("Version"));
                            double currentVersion = Double.parseDouble(getVersionName());

                            Log.e("newver", "" + newVersion);
                            Log.e("curver", "" + currentVersion);
                            if (currentVersion >= newVersion) {
                                startMainActivity();
                            } else {
                                openStore(jsonObject1.getString("Response"));

                            }
                        }else
                        {
                            handleDialog("Alert!", jsonObject1.getString("Response"), LoginActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleDialog("Alert!", e.getMessage(), LoginActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                // The failure cause isn't inspected here; every failure shows the same retry
                // message.
                handleDialog("Alert!", "Not able to process request. Please try again.", LoginActivity.this);
            }
        });
    }

    private void startMainActivity() {

        // finish() is called before the next activity starts, so back from it doesn't return to
        // the login screen.
        finish();

        Intent i;
        // The stored canTakeReading setting chooses between the options screen and the web view.
        if (PreferenceUtil.getInstance(con).canTakeReading())
            i = new Intent(getApplicationContext(), OptionsActivity.class);
        else
            i = new Intent(getApplicationContext(), WebViewActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    private boolean validate() {
        // The username is trimmed, so a value of only spaces is rejected. The password isn't
        // trimmed, so spaces alone pass. Only the first failing field gets the error and focus.
        if (StringUtil.checkNullAndTrim(txtUserName.getText().toString()).isEmpty()) {
            txtUserName.setError("Please Enter User Name.");
            txtUserName.requestFocus();
            return false;
        }
        if (txtPass.getText().toString().isEmpty()) {
            txtPass.setError("Please Enter Password.");
            txtPass.requestFocus();
            return false;
        }
        return true;
    }
}
