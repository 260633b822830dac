package com.brimebex.connectedcar.callbacks;

import android.graphics.Bitmap;

/**
 * Receives the outcome of an image load.
 */

public interface ImageCallback {

    void onBitmapLoaded(Bitmap bitmap, int contentSize);

    /**
     * A result code and an empty result are reported apart from a loaded bitmap.
     */
    void onResultCode(int code);

    void onEmpty();
}
