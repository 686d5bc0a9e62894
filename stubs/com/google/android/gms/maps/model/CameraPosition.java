// Stand-in for Google Play services' maps CameraPosition: the camera's target and zoom, Parcelable.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only target and zoom, with no equals; the real class also has tilt and bearing and
 * compares by value.
 */
public final class CameraPosition implements Parcelable {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        target.writeToParcel(dest, flags);
        dest.writeFloat(zoom);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(LatLng.CREATOR.createFromParcel(in), in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };
}
