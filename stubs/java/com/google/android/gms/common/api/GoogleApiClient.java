/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services base, which
 * connects to Google's app). The app only implements its two callback interfaces; it builds no
 * client.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
