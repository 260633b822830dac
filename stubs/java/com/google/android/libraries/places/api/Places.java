/*
 * Stand-in for com.google.android.libraries.places.api.Places (Google Places SDK, not served; it
 * talks to Google's servers). initialize makes the one Android Geocoder that every place lookup of
 * the stand-in goes through; createClient, as in the real SDK, refuses to run before it.
 *
 * Not in the real API: getGeocoder(), through which a Robolectric test feeds the lookups
 * (shadowOf(Places.getGeocoder()).setFromLocation(addresses)).
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Geocoder;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static Geocoder geocoder;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        // The API key is ignored here; the Places SDK keeps it for its server requests.
        if (geocoder == null) geocoder = new Geocoder(context.getApplicationContext());
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (geocoder == null) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient();
    }

    public static synchronized Geocoder getGeocoder() {
        if (geocoder == null) throw new IllegalStateException("Places must be initialized first.");
        return geocoder;
    }
}
