/*
 * Copies a Maps LatLng's latitude and longitude into two plain mutable doubles; Route and
 * RouteStops use it for start and stop positions.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

public class StartLocation {

    private double Latitude;
    private double Longitude;

    /**
     * A null LatLng throws NullPointerException on the first field read.
     */
    public StartLocation(LatLng latlng) {
        this.Latitude = latlng.latitude;
        this.Longitude = latlng.longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }
}
