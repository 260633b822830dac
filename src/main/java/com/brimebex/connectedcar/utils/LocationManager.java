/*
 * Reads the device position through Android's location service and reports it to one listener as a
 * LatLng. fetch first checks permission and looks up the service, then delivers the newest
 * last-known fix at once. It then asks every enabled provider except the passive one for a single
 * update, all through one shared listener object. When the context is an Activity, the pending
 * requests are cancelled when that activity is destroyed. The listener may be called several times
 * per fetch: once for the last-known fix, then once per provider that answers.
 */
package com.brimebex.connectedcar.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gets the device's position from the system location service. make(...).fetch() hands the last
 * known fix to the listener at once, when there is one, and then each provider's next fix.
 */
public class LocationManager {

    /**
     * Each call carries one fix. The last-known fix arrives on the thread that called fetch;
     * provider updates arrive on the main thread.
     */
    public interface ICurrentLocation {
        void onLocationReceived(LatLng location);
    }

    private final Context context;
    private final ICurrentLocation listener;

    /**
     * Instances are made only through make.
     */
    private LocationManager(Context context, ICurrentLocation listener) {
        this.context = context;
        this.listener = listener;
    }

    public static LocationManager make(Context context, ICurrentLocation listener) {
        return new LocationManager(context, listener);
    }

    /**
     * Does nothing without the location permission.
     */
    @SuppressWarnings("MissingPermission")
    public void fetch() {
        // Without fine or coarse permission the service calls below would throw SecurityException,
        // so the method returns without calling the listener at all.
        if (!hasLocationPermission(context)) {
            return;
        }
        android.location.LocationManager system = systemService(context);
        if (system == null) {
            return;
        }
        // Keeps the newest cached fix across enabled providers by its timestamp; for example a gps
        // fix at time 100 and a network fix at time 200 yield the network fix.
        Location best = null;
        for (String provider : system.getProviders(true)) {
            Location location = system.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            deliver(best);
        }
        // One listener serves every provider, so a single removeUpdates call cancels all of this
        // fetch's pending single requests.
        LocationListener single = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // The passive provider is skipped because it produces no fix of its own and only relays
        // fixes requested elsewhere.
        for (String provider : system.getProviders(true)) {
            if (android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            // Updates are dispatched on the main looper, so the caller's thread needs no looper of
            // its own.
            system.requestSingleUpdate(provider, single, Looper.getMainLooper());
        }
        // Pending requests hold the listener and through it this object and its context; the
        // cleanup drops them when the activity goes away.
        releaseOnDestroy(system, single);
    }

    private void releaseOnDestroy(final android.location.LocationManager system, final LocationListener single) {
        // For a non-activity context nothing is registered, and each request stays pending until
        // its provider answers.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // Lifecycle callbacks are registered on the Application because it sees every activity;
        // the identity check picks out this one.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    system.removeUpdates(single);
                    // Unregisters itself so the callback runs once and is not kept by the
                    // Application afterwards.
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    private void deliver(Location location) {
        // With a null listener the fetch still runs but nothing is reported.
        if (listener != null && location != null) {
            listener.onLocationReceived(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * True when GPS or the network provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        // A null context has no service and counts as disabled.
        android.location.LocationManager system = systemService(context);
        if (system == null) {
            return false;
        }
        return system.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || system.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse permission is enough; a null context counts as not granted.
        return context != null
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The application's location service: the one that holds the device's fixes and provider
     * states.
     */
    private static android.location.LocationManager systemService(Context context) {
        if (context == null) {
            return null;
        }
        // The lookup always goes through the application context, whatever kind of context is
        // passed in.
        return (android.location.LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
