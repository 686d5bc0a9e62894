/*
 * Builds the OkHttp client and the Retrofit-backed GoApi used for network calls. The two steps are
 * meant to run in order: createHttpClient's result is passed to createGlobalApi.
 */
package com.go.map.requests.base;

import com.go.map.requests.classic.GoApi;
import com.go.map.requests.classic.GoApiInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class GoApiBuilder {
    public static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000; // 30s
    public static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s
    public static final int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 10 * 1024 * 1024; // 10MiB

    public static OkHttpClient createHttpClient(File baseCacheDir) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        okBuilder.readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order added, so the logger sees requests before
        // GoApiInterceptor changes them; BODY level logs headers and bodies.
        okBuilder.interceptors().add(httpLoggingInterceptor);
        okBuilder.interceptors().add(new GoApiInterceptor());

        // A null directory gives a client with no disk cache; otherwise responses are cached in a
        // subfolder, capped at 10 MiB.
        if (baseCacheDir != null) {
            File cacheDir = new File(baseCacheDir, "HttpResponseCache");
            okBuilder.cache(new Cache(cacheDir, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE));
        }

        return okBuilder.build();
    }


    public static GoApi createGlobalApi(OkHttpClient okHttpClient) {
        // The base URL can be overridden by the "go.api.baseUrl" system property and must end with
        // "/" for Retrofit. The Rx adapter lets GoApi methods return observables, and Gson
        // converts the bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("go.api.baseUrl", "https://api.example/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(GoApi.class);
    }
}
