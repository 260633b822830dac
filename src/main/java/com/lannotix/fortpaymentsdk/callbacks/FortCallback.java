/*
 * Routes Android activity results to the handler registered for their request code. Handlers live
 * in a static map shared by every instance, so a registration through one instance is seen by all,
 * and registering the same code again replaces the earlier handler.
 */
package com.lannotix.fortpaymentsdk.callbacks;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class FortCallback implements FortCallBackManager {

    public interface Callback {
        boolean onActivityResult(int requestCode, int resultCode, Intent intent);
    }

    private static final Map<Integer, Callback> callbacks = new HashMap();


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = (Callback) callbacks.get(Integer.valueOf(requestCode));
        // Returns false when no handler is registered for the code; otherwise returns the
        // handler's own result.
        return callback != null && callback.onActivityResult(requestCode, resultCode, data);
    }

    public final void registerCallback(int requestCode, Callback callback) {
        if (callback == null) {
            // A null handler is rejected here, so the map never holds null values.
            throw new IllegalStateException("callback");
        }
        callbacks.put(Integer.valueOf(requestCode), callback);
    }


    public static final class Companion {
        private Companion() {
        }

    }

    public static final Companion Companion = new Companion();
}
