/*
 * Defines how a map position is computed between two points for a given progress fraction.
 */
package com.brimebex.connectedcar.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * The position at a fraction (0 to 1) of the way from a to b, for animated markers.
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);
}
