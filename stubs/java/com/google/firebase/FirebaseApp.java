/*
 * Stand-in for com.google.firebase.FirebaseApp (Firebase, not served). Plain: initializeApp makes
 * the one default app once and hands it back on later calls.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        // This stub never gives null, while the real call gives null when no Firebase options are
        // found in the resources.
        if (defaultApp == null) defaultApp = new FirebaseApp();
        return defaultApp;
    }
}
