package com.go.map.data;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

/**
 * Pairs a native ad with its marker bitmap. button stays null until the info window for this ad
 * is built.
 */
public class FacebookMarkerInfo {

    public NativeAd nativeAd;
    public Bitmap bitmap;
    public TextView button;

    public FacebookMarkerInfo(NativeAd pNativeAd, Bitmap pBitmap) {
        nativeAd = pNativeAd;
        bitmap = pBitmap;
    }
}
