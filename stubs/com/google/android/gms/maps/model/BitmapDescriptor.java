// Stand-in for Google Play services' maps BitmapDescriptor: a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Stand-in only: the map view draws this bitmap.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
