/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer (Google Play services maps, not
 * served). The stand-in map needs no set-up, so initialize does nothing and
 * answers ConnectionResult.SUCCESS (0).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        // This always returns SUCCESS, while Play services can return an error code.
        return 0;
    }
}
