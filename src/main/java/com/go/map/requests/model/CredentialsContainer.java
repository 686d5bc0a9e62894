/*
 * Wraps a Credentials value under the JSON key credentials; deleteVote sends it as the request
 * body.
 */
package com.go.map.requests.model;

import com.google.gson.annotations.SerializedName;

public class CredentialsContainer {

    @SerializedName("credentials")
    private Credentials credentials;

    public CredentialsContainer(Credentials credentials) {
        this.credentials = credentials;
    }

}
