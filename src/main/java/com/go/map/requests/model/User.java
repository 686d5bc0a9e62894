package com.go.map.requests.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST user and its answer: the server gives back the userId bound to the credentials.
 */
public class User {

    @SerializedName("userId")
    private String userId;

    @SerializedName("credentials")
    private Credentials credentials;

    public User(Credentials credentials) {
        this.credentials = credentials;
    }

    public String getUserId() {
        return userId;
    }
}
