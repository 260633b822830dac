/*
 * Static helpers that compress bitmaps for upload, either back into a Bitmap or into Base64 text
 * under a size limit.
 */
package d.f.a.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap compression and encoding for upload.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The bitmap as it reads back after JPEG compression at the given quality (0-100).
     */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // If decoding fails the original bitmap is returned, so callers always get one; JPEG drops
        // any transparency.
        return compressed != null ? compressed : bitmap;
    }

    /**
     * The bitmap compressed in the given format, as Base64 text.
     *
     * @throws IllegalArgumentException when the compressed image is larger than maxSize bytes
     */
    public static String encodeToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality, long maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        byte[] bytes = out.toByteArray();
        // The limit counts compressed bytes, not the Base64 text, which is about a third longer:
        // maxSize 300000 allows up to 400000 characters.
        if (bytes.length > maxSize) {
            throw new IllegalArgumentException("image is larger than " + maxSize + " bytes");
        }
        // NO_WRAP keeps the text on one line, without the line breaks Base64.DEFAULT inserts.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
