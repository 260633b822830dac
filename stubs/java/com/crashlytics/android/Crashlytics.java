/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, not served; it reports
 * crashes to Fabric's servers). Plain: the kit the app hands to Fabric.with; it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
