/*
 * Converts dp to whole pixels by the display density, rounding to the nearest pixel: at density
 * 2.0, 10.3 dp is 20.6 pixels and rounds to 21.
 */
package d.f.a.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between density-independent pixels and pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
