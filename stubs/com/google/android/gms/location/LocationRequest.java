// Stand-in for Google Play services' LocationRequest. The app uses the default request only; the
// stand-in delivers every fix the device gives.
package com.google.android.gms.location;

public class LocationRequest {
}
