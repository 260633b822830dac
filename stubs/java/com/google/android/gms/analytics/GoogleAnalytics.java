/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Play
 * services, not served; it reports to Google's servers). Plain: one instance per process, which
 * makes the trackers the app asks for and sends nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker for the configuration in the given XML resource (not read by the stand-in). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
