/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase, not served; it reports to
 * Google's servers). Plain: one instance per process that keeps the current screen and the events
 * it is given, and sends nothing.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();
    private String currentScreen;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // This stub keeps only the event name and drops params.
        loggedEvents.add(name);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        this.currentScreen = screenName;
    }
}
