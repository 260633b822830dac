/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics for Play services, not
 * served). Plain: it keeps the screen name and the hits it is given, and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private String screenName;
    private boolean autoActivityTracking;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        this.autoActivityTracking = enabled;
    }

    /** Keeps the hit, with the current screen name under "&cd" unless the hit names one. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null && !hit.containsKey("&cd")) hit.put("&cd", screenName);
        sentHits.add(hit);
    }
}
