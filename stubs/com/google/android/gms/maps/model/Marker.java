// Stand-in for Google Play services' maps Marker: a marker on the map; GoogleMap.addMarker makes them.
package com.google.android.gms.maps.model;

public abstract class Marker {

    public abstract LatLng getPosition();

    public abstract void remove();

    public abstract void showInfoWindow();

    public abstract void setAnchor(float anchorU, float anchorV);
}
