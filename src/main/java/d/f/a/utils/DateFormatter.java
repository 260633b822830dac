/*
 * Static date formatting; a new SimpleDateFormat per call keeps it usable from any thread, and an
 * invalid pattern throws IllegalArgumentException from the constructor.
 */
package d.f.a.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a SimpleDateFormat pattern.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * The date in the given pattern and the default locale; "" for a null date.
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
