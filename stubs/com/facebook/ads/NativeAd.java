package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's native ad, which needs Facebook's ad servers. It acts
 * as a network with nothing to serve: every load ends in onError with no fill, on the main thread,
 * so no ad content is ever loaded and the getters return null.
 */
public class NativeAd implements Ad {

    private AdListener mAdListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /**
     * Clicks on the view would go to the ad; with no ad loaded there is nothing to register.
     */
    public void registerViewForInteraction(View view) {
    }

    /**
     * An ad's star rating.
     */
    public static class Rating {
        private final double mValue;

        public Rating(double value) {
            mValue = value;
        }

        public double getValue() {
            return mValue;
        }
    }

    /**
     * An ad's image, at an address.
     */
    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
