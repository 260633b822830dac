/*
 * Reads the rotation stored in a picture's EXIF orientation tag through the content resolver, so
 * any uri the resolver can open works. BitmapUtil.adjustBitmap uses the result to turn photos
 * upright.
 */
package com.brimebex.connectedcar.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.brimebex.connectedcar.ConnectedCar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers.
 */
public class ImageUtil {

    /**
     * The rotation, in degrees, that the picture's EXIF orientation asks for; 0 when it has none
     * or can't be read.
     */
    public static int exifToDegrees(Uri uri) {
        // Uses the application instance as the context, for callers that have none.
        return exifToDegrees(ConnectedCar.getInstance(), uri);
    }

    static int exifToDegrees(Context context, Uri uri) {
        if (uri == null || context == null) {
            return 0;
        }
        // try-with-resources closes the stream on every return and on failure.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0, because only plain rotations
                // are mapped.
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
