/*
 * Caches typefaces by asset path in a static map so each font file is read once.
 */
package d.f.a.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets by path, once each.
 */
public final class FontUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontUtils() {
    }

    /**
     * Returns the typeface at the given assets path, or null when it can't be loaded.
     */
    public static synchronized Typeface getTypeface(String path, Context context) {
        // Synchronized because the HashMap is shared by all callers; a path that fails to load is
        // not cached and is tried again next time.
        Typeface typeface = CACHE.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                return null;
            }
            CACHE.put(path, typeface);
        }
        return typeface;
    }
}
