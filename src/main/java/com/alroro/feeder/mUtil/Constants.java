package com.alroro.feeder.mUtil;

import com.loopj.android.http.AsyncHttpClient;

public class Constants {

    private static AsyncHttpClient client;

    /**
     * The one HTTP client that every request of the app goes through.
     */
    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        return client;
    }
}
