/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric, not served; it reports to Fabric's servers). The
 * base of the kits that Fabric.with starts, such as Crashlytics.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
