/*
 * Helpers for locations on the map. fetchAddress runs Android's Geocoder on a worker thread and
 * posts exactly one of three callbacks back to the main thread. The other methods compute locally:
 * straight-line distance via Location.distanceBetween, a destination point on a sphere, and a
 * square bounds built from two such points. openGoogleMapIntent builds a Maps directions URL and
 * launches it in the maps app, falling back to any app that can view the link.
 */
package com.brimebex.connectedcar.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.activity.BaseActivity;
import d.f.a.contract.BaseView;

/**
 * Geography helpers: reverse geocoding through Android's Geocoder, distances, zone bounds and the
 * hand-over to a maps app.
 */
public class LocationUtils {

    /**
     * pointLatLng divides distances by this sphere radius to turn meters into angles.
     */
    private static final double EARTH_RADIUS_METERS = 6371009;

    /**
     * Answers of fetchAddress, always on the main thread.
     */
    public interface IGeoCodingListener {
        void onAddressReceived(String address);

        void onAddressFailed();

        void onInternetConnectionFailed();
    }

    /**
     * Both overloads pass a Context on to the main fetchAddress; a null host there becomes a null
     * context and ends in onAddressFailed.
     */
    public static void fetchAddress(BaseActivity activity, LatLng location, IGeoCodingListener listener) {
        fetchAddress((Context) activity, location, listener);
    }

    public static void fetchAddress(BaseView host, LatLng location, IGeoCodingListener listener) {
        fetchAddress(host == null ? null : (Context) host.getBaseActivity(), location, listener);
    }

    /**
     * Looks the point up off the main thread. An address reaches onAddressReceived as its lines
     * joined by ", "; no address, no point or no geocoder reaches onAddressFailed; a failed lookup
     * (the geocoder needs the network) reaches onInternetConnectionFailed.
     */
    public static void fetchAddress(final Context context, final LatLng location, final IGeoCodingListener listener) {
        // Every outcome, including an immediate failure, is posted through this handler, so the
        // listener never runs before fetchAddress returns and always runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        if (context == null || location == null || !Geocoder.isPresent()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAddressFailed();
                }
            });
            return;
        }
        // Falls back to the given context when it has no application context; the worker thread
        // uses only this reference.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = null;
                boolean failed = false;
                try {
                    // Asks for at most one result; only the first address is turned into text.
                    List<Address> addresses = new Geocoder(appContext, Locale.getDefault())
                            .getFromLocation(location.latitude, location.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        address = toText(addresses.get(0));
                    }
                } catch (IOException | IllegalArgumentException e) {
                    failed = true;
                }
                // Copied into finals so the posted Runnable can read them.
                final String result = address;
                final boolean connectionFailed = failed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionFailed) {
                            listener.onInternetConnectionFailed();
                        } else if (result == null || result.isEmpty()) {
                            listener.onAddressFailed();
                        } else {
                            listener.onAddressReceived(result);
                        }
                    }
                });
            }
        }, "fetchAddress").start();
    }

    private static String toText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        if (text.length() == 0 && address.getFeatureName() != null) {
            text.append(address.getFeatureName());
        }
        return text.toString();
    }

    /**
     * Distance in meters.
     */
    public static float getDistanceBetween(LatLng from, LatLng to) {
        // A missing point yields 0, the same value as two identical points.
        if (from == null || to == null) {
            return 0;
        }
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * A point and (0, 0), the value of an unset position, are told apart.
     */
    public static boolean isLocationValid(LatLng location) {
        // For example (0, 0) is rejected while (0, 5) and (5, 0) are accepted.
        return location != null && !(location.latitude == 0 && location.longitude == 0);
    }

    /**
     * The point at distance meters from (latitude, longitude) in the direction bearing (degrees
     * clockwise from north).
     */
    public static LatLng pointLatLng(double latitude, double longitude, double distance, double bearing) {
        // Great-circle destination formula: the angular distance is meters over the radius, for
        // example 1000 m gives about 0.000157 rad. The start latitude and heading then give the
        // end latitude, and atan2 gives the longitude change.
        double angular = distance / EARTH_RADIUS_METERS;
        double heading = Math.toRadians(bearing);
        double lat1 = Math.toRadians(latitude);
        double lng1 = Math.toRadians(longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angular)
                + Math.cos(lat1) * Math.sin(angular) * Math.cos(heading));
        double lng2 = lng1 + Math.atan2(Math.sin(heading) * Math.sin(angular) * Math.cos(lat1),
                Math.cos(angular) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    /**
     * The square around a circle of the radius (meters) about center.
     */
    public static LatLngBounds getBoundsFromRadius(LatLng center, double radius) {
        // Corners lie at radius times √2 toward 225° (southwest) and 45° (northeast), so the
        // square's sides touch the circle; for example a radius of 1000 m puts each corner about
        // 1414.2 m from the center.
        double diagonal = radius * Math.sqrt(2);
        LatLng southwest = pointLatLng(center.latitude, center.longitude, diagonal, 225);
        LatLng northeast = pointLatLng(center.latitude, center.longitude, diagonal, 45);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Opens directions from origin (the current position when null) to destination in a maps app,
     * or in the browser when there is none.
     */
    public static void openGoogleMapIntent(BaseView host, LatLng origin, LatLng destination) {
        if (host == null || host.getBaseActivity() == null || destination == null) {
            return;
        }
        // The directions URL uses api=1; without an origin parameter the maps app starts from the
        // device's current position.
        StringBuilder url = new StringBuilder("https://www.google.com/maps/dir/?api=1");
        if (origin != null) {
            url.append("&origin=").append(origin.latitude).append(',').append(origin.longitude);
        }
        url.append("&destination=").append(destination.latitude).append(',').append(destination.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        // The first attempt is limited to the Google Maps app. If that app is missing, the package
        // is cleared so any viewer, such as a browser, can open the link; if neither exists,
        // nothing happens.
        intent.setPackage("com.google.android.apps.maps");
        try {
            host.getBaseActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            try {
                host.getBaseActivity().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
