/*
 * Credential kinds, which Gson writes as androidId, password or idfa.
 */
package com.go.map.requests.model;

import com.google.gson.annotations.SerializedName;

public enum CredentialsType {
    @SerializedName("androidId")
    ANDROID_ID,
    @SerializedName("password")
    PASSWORD,
    @SerializedName("idfa")
    IDFA
}
