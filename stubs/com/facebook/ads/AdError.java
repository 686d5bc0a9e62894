package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad error: why a load failed.
 */
public class AdError {

    /**
     * The network had no ad to serve.
     */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String mMessage;

    private AdError(String message) {
        mMessage = message;
    }
}
