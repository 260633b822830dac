/*
 * No-argument callback with a single onRefresh hook.
 */
package com.brimebex.connectedcar.callbacks;

public interface RefreshCallback {

    void onRefresh();
}
