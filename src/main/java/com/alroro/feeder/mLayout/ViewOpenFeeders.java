/*
 * Shows the user's open feeders in a list loaded from the server with method 13 and the stored
 * user id. fetchItems runs on create, on swipe-to-refresh, and when an OK result for
 * REGISTER_ACTIVITY comes back. Each successful load builds a fresh OpenFeederAdapter from the
 * response rows. The progress bar and the refresh indicator are cleared as soon as any response or
 * failure arrives.
 */
package com.alroro.feeder.mLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.R;
import com.alroro.feeder.mAdapter.OpenFeederAdapter;
import com.alroro.feeder.mModel.OpenFeeder;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.PreferenceUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewOpenFeeders extends AppBaseActivity {

    /**
     * Request code that onActivityResult checks to decide whether to reload.
     */
    public static final int REGISTER_ACTIVITY = 1;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context con;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_open_feeders);

        this.con = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mSwipeRefreshLayout =  (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Tells RecyclerView that item changes never change its own size, so it can skip relaying
        // out itself.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Divider decoration whose onDraw is overridden with an empty body, so no divider lines
        // are drawn.
        recyclerView.addItemDecoration(new DividerItemDecoration(con, LinearLayoutManager.VERTICAL) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }
        });

        fetchItems();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchItems();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REGISTER_ACTIVITY triggers a reload; cancels and other request
        // codes leave the list as it is.
        if (requestCode == REGISTER_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                fetchItems();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fetchItems()
    {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("method","13");
        params.put("userid",PreferenceUtil.getInstance(this).userId());
        // Concatenating params calls RequestParams.toString, which renders them as an encoded
        // query string.
        String url = "https://feeder.example/mobilelistener.aspx?" + params;

        Constants.getClient().get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                // Stops the swipe spinner so a pull-to-refresh ends whether or not parsing
                // succeeds.
                mSwipeRefreshLayout.setRefreshing(false);
                // Decodes with the platform default charset; an empty body ends here with no
                // message, and the old list is kept.
                String res = new String(responseBody);
                if(!res.isEmpty())
                {
                    try {
                        JSONObject responseObj = new JSONObject(res);
                        if(responseObj.has("Data"))
                        {

                            JSONArray arrayData = responseObj.getJSONArray("Data");
                            // An empty Data array does nothing: no dialog, and the list is left
                            // unchanged.
                            if(arrayData.length()>0)
                            {
                                // Status and Response are read from the first row only; that row
                                // is also turned into a feeder, since the loop below starts at
                                // index 0.
                                String successCode = arrayData.getJSONObject(0).getString("Status");
                                String message = arrayData.getJSONObject(0).getString("Response");
                                // On "1" every row becomes an OpenFeeder and a new adapter
                                // replaces the old one; any other status shows the server's
                                // Response text instead.
                                if("1".equalsIgnoreCase(successCode))
                                {
                                    List<OpenFeeder> feeders = new ArrayList<>();
                                    for(int i=0;i<arrayData.length();++i)
                                    {
                                        JSONObject tempObject = arrayData.getJSONObject(i);
                                        OpenFeeder feeder = new OpenFeeder();
                                        // A row missing any of these keys throws, and the catch
                                        // shows the parse error instead of a partial list.
                                        feeder.setFeederID(tempObject.getString("FeederID"));
                                        feeder.setSubStation(tempObject.getString("SubStation"));
                                        feeder.setFeederName(tempObject.getString("FeederName"));
                                        feeder.setFeederStatus(tempObject.getString("FeederStatus"));
                                        feeder.setOpenTime(tempObject.getString("OpenTime"));
                                        feeder.setStatusDate(tempObject.getString("Date"));
                                        feeders.add(feeder);
                                    }
                                    adapter = new OpenFeederAdapter(con, feeders);
                                    recyclerView.setAdapter(adapter);
                                }
                                else
                                {
                                    handleDialog("INFO",message,ViewOpenFeeders.this);
                                }
                            }
                        }
                        else
                        {
                            handleDialog("INFO","No Data Found",ViewOpenFeeders.this);
                        }
                    } catch (Exception e) {
                        Log.e("FEEDER", "Error While parsing response", e);
                        handleDialog("ERROR",e.getMessage(),ViewOpenFeeders.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only clears the indicators; no message is shown and the current list
                // stays.
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRetry(int retryNo){

            }
        });

    }
}
