package com.go.map.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.base.BaseActivity;
import com.gardenor.util.screen.ScreenUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * A screen with a map: the layout given to setContentView holds map_container, which receives the
 * map. mMap stays null until the map is ready.
 */
public abstract class BaseMapActivity extends BaseActivity implements OnMapReadyCallback
{
    protected GoogleMap mMap;
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mMapView = new MapView(this);
        mMapView.getMapAsync(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        ((ViewGroup) findViewById(R.id.map_container)).addView(mMapView);
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        mMap = map;
    }

    public GoogleMap getMap()
    {
        return mMap;
    }

    /**
     * Does nothing until the map is ready.
     */
    public void centerOn(LatLng latLng, float zoom, boolean animate)
    {
        if (mMap != null)
        {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            if (animate)
                mMap.animateCamera(update);
            else
                mMap.moveCamera(update);
        }
    }

    /**
     * Asks for fine and coarse location. Either one granted calls onPermissionsGrant.
     */
    public void requestLocationPermission(Activity activity, int requestCode)
    {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int grantResult : grantResults)
        {
            if (grantResult == PackageManager.PERMISSION_GRANTED)
            {
                onPermissionsGrant();
                return;
            }
        }
    }

    /**
     * Called when the location permission is granted. Subclasses start listening to the user's
     * position.
     */
    public void onPermissionsGrant()
    {
    }

    /**
     * Adds the status bar height to the view's top margin, for a layout drawn under the status bar.
     */
    protected void putBelowStatusBar(int viewId)
    {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += ScreenUtil.getStatusBarHeight(this);
        view.setLayoutParams(params);
    }
}
