// Stand-in for Google Play services' FusedLocationProviderApi: updates come from Android's
// LocationManager (GPS provider), on the calling thread's looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    /**
     * A new request for the same listener replaces the previous one.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener deviceListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, deviceListener);
        // The LocationRequest is ignored and every GPS fix is passed on with no minimum time or
        // distance, where the real API paces updates by the request's interval and priority.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, deviceListener);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener deviceListener = mListeners.remove(listener);
        if (deviceListener != null) {
            locationManager(client).removeUpdates(deviceListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
