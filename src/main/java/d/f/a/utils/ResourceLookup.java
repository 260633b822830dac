/*
 * Resolves resource ids at run time from their names within the app's own package, and passes dp
 * conversion through to DisplayUtils unchanged.
 */
package d.f.a.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public final class ResourceLookup {

    private ResourceLookup() {
    }

    /**
     * The id of the resource of the given type ("drawable", "string" …) and name; 0 when there is
     * none.
     */
    public static int getResourceId(Context context, String name, String type) {
        // The lookup is by name, so a renamed or removed resource gives 0 instead of a compile
        // error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dpToPx(float dp, Context context) {
        return DisplayUtils.dpToPx(dp, context);
    }
}
