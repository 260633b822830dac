/*
 * Re-exports styleable attribute arrays and one attribute index from the app's R class, so view
 * components read them from this class instead of from R.
 */
package app.resources.core;

import com.brimebex.connectedcar.R;

/**
 * The app's styleable arrays and attribute indexes, as R holds them.
 */
public final class StyleableResources {

    public static final int[] Generic = R.styleable.Generic;

    /**
     * An index into the Generic array, read from an obtained TypedArray; it is not a resource id.
     */
    public static final int Generic_font_path_from_assets = R.styleable.Generic_font_path_from_assets;

    public static final int[] AdvanceCircleImageView = R.styleable.AdvanceCircleImageView;

    public static final int[] CircleImageView = R.styleable.CircleImageView;

    public static final int[] DiagnosticsItem = R.styleable.DiagnosticsItem;

    public static final int[] DriverBehaviourItem = R.styleable.DriverBehaviourItem;

    private StyleableResources() {
    }
}
