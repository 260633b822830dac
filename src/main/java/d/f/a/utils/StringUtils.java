/*
 * Null-safe emptiness tests and null-to-default conversions. The aliases each delegate to isEmpty,
 * nullToEmpty or defaultIfEmpty, so changing one of those three changes every alias built on it.
 */
package d.f.a.utils;

/**
 * Null-safe string checks and defaults.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence value) {
        // Only null and zero length count as empty; a value made only of spaces is not empty.
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return isEmpty(value);
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    /**
     * Returns the value, or "" for null.
     */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String nullSafe(String value) {
        return nullToEmpty(value);
    }

    public static String safeString(String value) {
        return nullToEmpty(value);
    }

    public static String getSafeString(String value) {
        return nullToEmpty(value);
    }

    public static String toDisplayText(String value) {
        return nullToEmpty(value);
    }

    /**
     * Returns the value, or defaultValue when the value is null or empty.
     */
    public static String defaultIfEmpty(String value, String defaultValue) {
        // Unlike nullToEmpty, this also replaces zero-length text. For example,
        // defaultIfEmpty(null, "x") returns "x", while a single space is returned unchanged.
        return isEmpty(value) ? defaultValue : value;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return defaultIfEmpty(value, defaultValue);
    }
}
