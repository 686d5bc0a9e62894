/*
 * OkHttp interceptor that logs each outgoing request URL at verbose level and passes the request
 * on down the chain. The request is rebuilt with its own URL, so what is sent matches what
 * arrived.
 */
package com.go.map.requests.classic;

import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GoApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl url = request.url();

        Request.Builder builder = request.newBuilder();
        request = builder.url(url).build();
        Log.v(getClass().getName(), "URL : " + url);
        return chain.proceed(request);
    }
}
