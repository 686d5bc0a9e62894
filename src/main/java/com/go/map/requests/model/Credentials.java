package com.go.map.requests.model;

import android.content.Context;

import com.go.map.util.AndroidUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Identifies the user to the server: a kind of credentials and its value.
 */
public class Credentials {

    @SerializedName("type")
    private CredentialsType type;

    @SerializedName("value")
    private String value;

    public static Credentials buildAndroidIdCredentials(Context context) {
        Credentials credentials = new Credentials();

        credentials.type = CredentialsType.ANDROID_ID;
        credentials.value = AndroidUtil.getAndroidId(context);

        return credentials;
    }
}
