/*
 * Compares a fixed current version code with the store version code read from the "Android" JSON
 * key to decide whether an update is available.
 */
package com.go.map.requests.model;

import com.google.gson.annotations.SerializedName;

public class Version {

    @SerializedName("Android")
    private int storeVersionCode = -1;


    public int getCurrentVersion() {
        return 7;
    }

    public int getStoreVersion() {
        return storeVersionCode;
    }


    public boolean hasUpdateAvailable() {
        return getCurrentVersion() < getStoreVersion();
    }

}
