/*
 * Copies the latitude and longitude out of a Maps LatLng into two plain doubles, which the setters
 * can then change independently.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

public class EndLocation {

    private double Latitude;
    private double Longitude;

    /**
     * Reads latlng's fields directly, so a null argument throws NullPointerException.
     */
    public EndLocation(LatLng latlng) {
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
