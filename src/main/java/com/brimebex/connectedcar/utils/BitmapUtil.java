/*
 * Turns drawables into bitmaps and fits bitmaps to screen density or photo orientation. getBitmap
 * loads a resource and hands it to drawableToBitmap. ScaleBitmap and adjustBitmap return bitmaps
 * made from the one passed in, and adjustBitmap asks ImageUtil for the rotation.
 */
package com.brimebex.connectedcar.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

/**
 * Bitmaps from drawables, for map markers and image buttons.
 */
public class BitmapUtil {

    /**
     * The drawable resource (bitmap or vector) drawn at its own size.
     */
    public static Bitmap getBitmap(Context context, int drawableResId) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableResId));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable already holds its pixels, so its bitmap is returned without drawing a
        // new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Vector and colour drawables can report -1 as their intrinsic size. The floor of 1 keeps
        // createBitmap from rejecting that size, so a ColorDrawable becomes a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales a bitmap drawn in pixels up to the screen's density.
     */
    public static Bitmap ScaleBitmap(Bitmap bitmap) {
        // Uses the system's display metrics, not a context's. For example, a 24x24 bitmap at
        // density 3.0 becomes 72x72.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int width = Math.max(1, Math.round(bitmap.getWidth() * density));
        int height = Math.max(1, Math.round(bitmap.getHeight() * density));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The picture turned upright, as the EXIF orientation of the image at uri asks.
     */
    public static Bitmap adjustBitmap(Context context, Bitmap bitmap, Uri uri) {
        int degrees = ImageUtil.exifToDegrees(context, uri);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the width and height swap; for example, 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
