// Stand-in for Google Play services' GoogleMap: the state of one MapView (camera, markers, info
// window, listeners); the MapView draws it and hands it its drags and taps.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    // In drawing order: the last added is on top.
    private final Map<Marker, MarkerOptions> mMarkers = new LinkedHashMap<>();
    private CameraPosition mCamera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    GoogleMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(final MarkerOptions options) {
        Marker marker = new Marker() {
            @Override
            public LatLng getPosition() {
                return options.getPosition();
            }

            @Override
            public void remove() {
                mMarkers.remove(this);
                if (mInfoWindowMarker == this) {
                    mInfoWindowMarker = null;
                    mInfoWindow = null;
                }
                mView.invalidate();
            }

            @Override
            public void showInfoWindow() {
                // With no adapter set this throws, and when both adapter methods give null no
                // window is shown; the real map uses an adapter only when one is set and otherwise
                // shows its default window with the marker's title and snippet.
                View window = mInfoWindowAdapter.getInfoWindow(this);
                if (window == null) {
                    window = mInfoWindowAdapter.getInfoContents(this);
                }
                if (window != null) {
                    // Drawn as an image, as the real map does.
                    window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                    mInfoWindowMarker = this;
                    mInfoWindow = window;
                    mView.invalidate();
                }
            }

            @Override
            public void setAnchor(float anchorU, float anchorV) {
                options.anchor(anchorU, anchorV);
                mView.invalidate();
            }
        };
        mMarkers.put(marker, options);
        mView.invalidate();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mInfoWindowMarker = null;
        mInfoWindow = null;
        mView.invalidate();
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.mPosition;
        mView.invalidate();
        cameraChanged();
    }

    /**
     * The stand-in does not animate: the camera jumps to the end of the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    void cameraChanged() {
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCamera);
        }
    }

    /**
     * Moves the camera so that the map follows a drag of (dx, dy) px.
     */
    void drag(float dx, float dy) {
        LatLng target = getProjection().fromScreen(mView.getWidth() / 2.0 - dx, mView.getHeight() / 2.0 - dy);
        moveCamera(CameraUpdateFactory.newLatLngZoom(target, mCamera.zoom));
    }

    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (MarkerOptions options : mMarkers.values()) {
            if (options.isVisible()) {
                RectF icon = iconRect(projection, options);
                canvas.drawBitmap(options.getIcon().getBitmap(), icon.left, icon.top, null);
            }
        }
        if (mInfoWindow != null) {
            RectF window = infoWindowRect(projection);
            canvas.save();
            canvas.translate(window.left, window.top);
            mInfoWindow.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A tap on the info window goes to its listener, else one on a marker's icon (the topmost) to
     * the marker listener. Edges count, so a tap on a marker's own point hits it.
     */
    void tap(float x, float y) {
        Projection projection = getProjection();
        if (mInfoWindow != null && contains(infoWindowRect(projection), x, y)) {
            if (mOnInfoWindowClickListener != null) {
                mOnInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
            }
            return;
        }
        List<Marker> markers = new ArrayList<>(mMarkers.keySet());
        for (int i = markers.size() - 1; i >= 0; i--) {
            MarkerOptions options = mMarkers.get(markers.get(i));
            if (options.isVisible() && contains(iconRect(projection, options), x, y)) {
                if (mOnMarkerClickListener != null) {
                    // The listener's return value is ignored, whereas on false the real map also
                    // centres the camera on the marker and opens its info window.
                    mOnMarkerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
    }

    private static RectF iconRect(Projection projection, MarkerOptions options) {
        Point point = projection.toScreenLocation(options.getPosition());
        Bitmap icon = options.getIcon().getBitmap();
        float left = point.x - options.getAnchorU() * icon.getWidth();
        float top = point.y - options.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    /**
     * The window's bottom centre sits on the marker's info window anchor.
     */
    private RectF infoWindowRect(Projection projection) {
        MarkerOptions options = mMarkers.get(mInfoWindowMarker);
        RectF icon = iconRect(projection, options);
        float x = icon.left + options.getInfoWindowAnchorU() * icon.width();
        float y = icon.top + options.getInfoWindowAnchorV() * icon.height();
        return new RectF(x - mInfoWindow.getWidth() / 2f, y - mInfoWindow.getHeight(), x + mInfoWindow.getWidth() / 2f, y);
    }

    private static boolean contains(RectF rect, float x, float y) {
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }
}
