// Stand-in for Google Play services' maps Projection: Web Mercator between LatLng and the map
// view's pixels, for one camera. The world is 256 * 2^zoom px wide, the target at the view's centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double mWorld;
    // World pixel of the view's top left corner.
    private final double mLeft;
    private final double mTop;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mWorld = 256 * Math.pow(2, camera.zoom);
        mLeft = worldX(camera.target.longitude) - width / 2.0;
        mTop = worldY(camera.target.latitude) - height / 2.0;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude) - mLeft),
                (int) Math.round(worldY(location.latitude) - mTop));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, mHeight), fromScreen(mWidth, 0)));
    }

    LatLng fromScreen(double x, double y) {
        double mercator = Math.PI * (1 - 2 * (y + mTop) / mWorld);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(mercator))),
                ((x + mLeft) / mWorld - 0.5) * 360);
    }

    private double worldX(double longitude) {
        return (longitude / 360 + 0.5) * mWorld;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mWorld;
    }
}
