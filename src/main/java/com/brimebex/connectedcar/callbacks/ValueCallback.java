/*
 * Callback carrying a float value paired with a time string.
 */
package com.brimebex.connectedcar.callbacks;

public interface ValueCallback {

    void onValue(float value,String time);
}
