package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad type (the SDK can't be had here): what the ad
 * listener's callbacks name.
 */
public interface Ad {
}
