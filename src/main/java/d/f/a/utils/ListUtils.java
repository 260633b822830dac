/*
 * Treats a null collection the same as an empty one, so callers need no separate null check.
 */
package d.f.a.utils;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
