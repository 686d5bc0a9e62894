// Stand-in for Google Analytics' Tracker: Google's server is not reached; each hit is logged and kept.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GATracker";

    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d(TAG, mTrackingId + " advertising id collection " + enabled);
    }

    /**
     * Kept for the later hits, as "&cd".
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        Log.i(TAG, "hit " + hit);
        mSentHits.add(hit);
    }

    /**
     * The hits sent so far, oldest first.
     */
    public List<Map<String, String>> getSentHits() {
        return mSentHits;
    }
}
