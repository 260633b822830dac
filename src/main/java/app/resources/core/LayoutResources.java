/*
 * Exposes the progress dialog layout id from the app's R class under a fixed name for shared
 * components.
 */
package app.resources.core;

import com.brimebex.connectedcar.R;

/**
 * The app's layouts that library-style components inflate, as R holds them.
 */
public final class LayoutResources {

    public static final int view_progress_dialog = R.layout.view_progress_dialog;

    private LayoutResources() {
    }
}
