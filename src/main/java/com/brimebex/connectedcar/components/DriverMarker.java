/*
 * Builds a driver's marker icon through the parent view and puts it on a map marker. createIcon
 * must run before setMarker: the icon is cached in a field, and setMarker applies it only when one
 * exists. Otherwise the marker keeps the icon it was created with.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.graphics.Bitmap;

import com.brimebex.connectedcar.entities.DriverEntity;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

/**
 * A driver's map marker: the driver's picture rendered as an icon (selected or not, as set with
 * setSelected), placed at the driver's vehicle.
 */
public class DriverMarker extends DriverMarkerView {

    private Bitmap icon;
    private Marker marker;

    public DriverMarker(Context context) {
        super(context);
    }

    /**
     * Each call replaces the cached icon. A marker set earlier keeps its old icon until setMarker
     * runs again.
     */
    public Bitmap createIcon(DriverEntity driver) {
        icon = createDriverIcon(driver);
        return icon;
    }

    /**
     * The marker that shows this driver; it takes the icon already created.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
        if (marker != null && icon != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        }
    }

    public Marker getMarker() {
        return marker;
    }
}
