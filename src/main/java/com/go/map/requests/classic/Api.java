/*
 * Builds one shared GoApi for the app on first use. init records the default locale for date
 * handling and points cacheDirectory at an HttpResponseCache folder under the app cache. The first
 * getInstance or get then builds an OkHttp client over that folder and the API from it, so init
 * must run before either.
 */
package com.go.map.requests.classic;

import android.content.Context;

import com.go.map.requests.base.GoApiBuilder;
import com.go.map.requests.utils.ModelDateUtil;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

public class Api {
    private static File cacheDirectory;
    private static Api instance;

    private GoApi allocineHomeApi;

    public static Api getInstance() {
        if (Api.instance == null) {
            Api.instance = new Api();
        }
        return Api.instance;
    }

    public static GoApi get() {
        return getInstance().getAllocineHomeApi();
    }

    public static synchronized void init(Context context) {
        ModelDateUtil.init(Locale.getDefault());

        // getCacheDir may return null, and then cacheDirectory keeps its earlier value.
        File httpCacheDir = context.getCacheDir();
        if (httpCacheDir != null) {
            cacheDirectory = new File(httpCacheDir, "HttpResponseCache");
        }
    }



    private Api() {
        OkHttpClient okHttp = GoApiBuilder.createHttpClient(cacheDirectory);
        allocineHomeApi = GoApiBuilder.createGlobalApi(okHttp);
    }

    public GoApi getAllocineHomeApi() {
        return allocineHomeApi;
    }
}
