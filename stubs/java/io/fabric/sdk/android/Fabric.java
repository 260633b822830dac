/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served). Plain: with() makes the one
 * instance on first call and keeps the kits it was given; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) singleton = new Fabric();
        // Kits are only kept and never started; the library initializes each kit in with().
        for (Kit kit : kits) {
            if (!singleton.kits.contains(kit)) singleton.kits.add(kit);
        }
        return singleton;
    }
}
