/*
 * Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services maps, not
 * served). Collects what a marker starts with; GoogleMap.addMarker makes the Marker from it.
 */
package com.google.android.gms.maps.model;

/**
 * Holds a marker's starting values: each setter stores its argument without checks and returns the
 * same object for chaining.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;
    float rotation;
    float zIndex;
    boolean flat;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }



    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }



    public LatLng getPosition() {
        return position;
    }
}
