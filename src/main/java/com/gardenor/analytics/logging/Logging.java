/*
 * Posts JSON log strings to a log server whose address comes from setHost or, when that is unset
 * or empty, lazily from the library's string resources. The isErrorLogged flag is passed to each
 * post and cleared once a post returns; setHost sets it again.
 */
package com.gardenor.analytics.logging;

import android.text.TextUtils;
import android.util.Log;

import com.gardenor.analytics.R;
import com.gardenor.analytics.TagManager;
import com.gardenor.util.network.HttpClient;

import java.net.MalformedURLException;
import java.net.URL;

public class Logging {
    /**
     * Tag for Logging system.
     * Used in error logs.
     */
    private static final String TAG = "Logging";

    /**
     * Address of the log server.
     * If empty, the address from the library resources is used.
     */
    protected static String host;

    public static boolean isErrorLogged = true;

    public static void log(String json) {
        try {
            URL url = new URL(getHost());
            HttpClient.post(url, "application/json; charset=utf-8", json, isErrorLogged);
            isErrorLogged = false;
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error : " + e.getMessage(), e);
        }
    }

    public static String getHost() {
        // An empty host set through setHost also falls back to the resource address, which is then
        // cached in host.
        if(TextUtils.isEmpty(host)) {
            host = TagManager.get().getContext().getString(R.string.analytics_logging_address_server);
        }
        return host;
    }

    public static void setHost(String loggingHost) {
        host = loggingHost;
        isErrorLogged = true;
    }
}
