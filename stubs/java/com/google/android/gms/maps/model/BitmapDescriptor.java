/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not
 * served). Names a marker image: a bitmap, or a drawable resource that is loaded when the marker
 * is drawn. Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
