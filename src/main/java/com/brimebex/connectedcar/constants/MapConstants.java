package com.brimebex.connectedcar.constants;

import com.google.android.gms.maps.model.LatLng;

/**
 * Constants used by the map
 */
public class MapConstants {

    /**
     * Default radius displayed on the map
     */

    public static int DEFAULT_RADIUS = 100;

    // Default location shown on the map

    public static final LatLng DEFAULT_LOCATION = new LatLng(23.8859,45.0792);

}
