/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not served).
 * A camera move made by CameraUpdateFactory; GoogleMap.moveCamera / animateCamera apply it to the
 * map's current camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
