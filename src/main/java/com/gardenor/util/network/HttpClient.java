/*
 * Fire-and-forget HTTP POST. Each call starts its own thread, writes the body as UTF-8 and reads
 * only the status code. The caller gets no result or callback, and errors are at most logged.
 */
package com.gardenor.util.network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {

    private static final String TAG = "HttpClient";

    private HttpClient() {
    }

    /**
     * Posts the body on a new thread, so it may be called from the main thread. A failure is
     * logged only when logErrors is set.
     */
    public static void post(final URL url, final String contentType, final String body, final boolean logErrors) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", contentType);
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    // The body stream is closed before the response is read, which ends the
                    // request body.
                    out.close();
                    // Reading the response code completes the request and blocks this worker
                    // thread until the server answers.
                    int code = connection.getResponseCode();
                    // Codes of 400 and above count as errors; for example, 404 is logged and 302
                    // is not.
                    if (logErrors && code >= 400) {
                        Log.e(TAG, "Post to " + url + " answered " + code);
                    }
                } catch (IOException e) {
                    if (logErrors) {
                        Log.e(TAG, "Post to " + url + " failed", e);
                    }
                } finally {
                    // The connection stays null when openConnection throws, so disconnect is
                    // skipped in that case; otherwise the connection is released on every exit
                    // path.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
