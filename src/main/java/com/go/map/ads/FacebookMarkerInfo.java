/*
 * Pairs a native ad with its bitmap; the constructor sets those two and leaves button null.
 */
package com.go.map.ads;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

public class FacebookMarkerInfo {

    public NativeAd nativeAd;
    public TextView button;
    public Bitmap bitmap;

    public FacebookMarkerInfo(NativeAd nativeAd, Bitmap bitmap){
        this.nativeAd = nativeAd;
        this.bitmap = bitmap;
    }
}
