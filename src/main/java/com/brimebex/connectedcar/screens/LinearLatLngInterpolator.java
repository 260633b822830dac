/*
 * Interpolates linearly between two map points for a fraction from 0 to 1, taking longitude the
 * short way around the globe.
 */
package com.brimebex.connectedcar.screens;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.utils.LatLngInterpolator;

public class LinearLatLngInterpolator implements LatLngInterpolator
{
    @Override
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat = (b.latitude - a.latitude) * fraction + a.latitude;
        double lng = b.longitude - a.longitude;
        // Take the shortest path across the 180th meridian.
        if (Math.abs(lng) > 180)
        {
            // Example: a at 170 and b at -170 give a difference of -340, which becomes 20, so
            // fraction 0.5 lands on 180 instead of 0.
            lng += (lng > 0) ? -360 : 360;
        }
        lng = a.longitude + lng * fraction;
        return new LatLng(lat, lng);
    }
}
