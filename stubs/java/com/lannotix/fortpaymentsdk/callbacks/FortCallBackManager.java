/*
 * Stand-in for com.lannotix.fortpaymentsdk.callbacks.FortCallBackManager, a missing part of the
 * payment SDK. Written from its implementation in the first commit (callbacks.FortCallback): the
 * host activity hands its activity results to it.
 */
package com.lannotix.fortpaymentsdk.callbacks;

import android.content.Intent;

public interface FortCallBackManager {
    /** True when a callback registered for requestCode handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
