/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services maps, not
 * served). Makes the camera moves the app applies: to a position, to a point at a zoom, or framing
 * a rectangle inside the map's size less its padding (Web Mercator, 256 dp tiles at zoom 0).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return cameraPosition;
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    /** Centres the rectangle and takes the largest zoom at which it fits; tilt and bearing go to 0. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, GoogleMap map) {
                double width = Math.max(1, map.usableWidth() - 2 * padding);
                double height = Math.max(1, map.usableHeight() - 2 * padding);
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) lngSpan += 360.0;
                double xFraction = Math.max(lngSpan / 360.0, 1e-9);
                double yFraction = Math.max(Math.abs(mercatorY(bounds.northeast.latitude)
                        - mercatorY(bounds.southwest.latitude)), 1e-9);
                double world = 256.0 * map.density();
                double zoomX = Math.log(width / (world * xFraction)) / Math.log(2);
                double zoomY = Math.log(height / (world * yFraction)) / Math.log(2);
                float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
                return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
            }
        });
    }

    /** Fraction of the world's height from the equator to the latitude, on the Mercator map. */
    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }
}
