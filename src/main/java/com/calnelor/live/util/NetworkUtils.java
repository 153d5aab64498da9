/*
 * Connectivity checks through the application's ConnectivityManager. getActiveNetworkInfo returns
 * null when the service is missing or no network is active. isNetworkConnected treats that null as
 * disconnected and otherwise reports whether the active network is connected.
 */
package com.calnelor.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

import com.calnelor.cloudgame.application.CloudGameApplication;

public abstract class NetworkUtils {

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Nullable
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager conn =
                (ConnectivityManager) CloudGameApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null)
            return null;
        return conn.getActiveNetworkInfo();
    }


}
