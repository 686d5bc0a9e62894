package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad listener: hears how a load ends and the ad's clicks.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
