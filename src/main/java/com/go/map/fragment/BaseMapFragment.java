package com.go.map.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go.map.R;
import com.go.map.base.BaseFragment;
import com.gardenor.util.screen.ScreenUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * A fragment whose layout (getLayoutId) holds a map in map_container. mMap stays null until the
 * map is ready.
 */
public abstract class BaseMapFragment extends BaseFragment implements OnMapReadyCallback {
	protected GoogleMap mMap;

	public abstract int getLayoutId();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutId(), container, false);
		MapView mapView = new MapView(getContext());
		((ViewGroup) root.findViewById(R.id.map_container)).addView(mapView);
		mapView.getMapAsync(this);
		return root;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
	}

	public GoogleMap getMap() {
		return mMap;
	}

	/**
	 * Does nothing until the map is ready.
	 */
	public void centerOn(LatLng latLng, float zoom, boolean animate) {
		if (mMap != null) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
			if (animate) {
				mMap.animateCamera(update);
			} else {
				mMap.moveCamera(update);
			}
		}
	}

	/**
	 * Asks for fine and coarse location. Either one granted calls onPermissionsGrant.
	 */
	public void requestLocationPermission(int requestCode) {
		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
		                                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_GRANTED) {
				onPermissionsGrant();
				return;
			}
		}
	}

	/**
	 * Called when the location permission is granted. Subclasses start listening to the user's
	 * position.
	 */
	public void onPermissionsGrant() {
	}

	/**
	 * Adds the status bar height to the view's top margin, for a layout drawn under the status bar.
	 */
	protected void putBelowStatusBar(int viewId) {
		View view = getView().findViewById(viewId);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.topMargin += ScreenUtil.getStatusBarHeight(getContext());
		view.setLayoutParams(params);
	}
}
