/*
 * Reports whether the device currently has a connected active network. It returns false when the
 * connectivity service is absent or there is no active network.
 */
package com.alroro.feeder.mUtil;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckInternetUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null &&
                connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
