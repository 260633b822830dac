/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps, not
 * served). Told by SupportMapFragment.getMapAsync / MapView.getMapAsync when the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
