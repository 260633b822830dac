/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (the served versions need the old
 * com.android.support library). Written from the app's callers: isExpanded, expand, collapse and
 * setOnExpansionUpdateListener. Expanding shows the layout and collapsing hides it, at once, and
 * the listener hears the fraction (1 or 0) and the new state.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    /** The states the listener is told about. */
    public interface State {
        int COLLAPSED = 0;
        /**
         * Never reported here, as no animation runs.
         */
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private OnExpansionUpdateListener listener;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        // The attributes reach FrameLayout only; the library reads el_expanded and el_duration
        // from them, which this stub ignores.
        super(context, attrs);
        // Starts collapsed, as the library does unless the layout says otherwise.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
        if (listener != null) {
            listener.onExpansionUpdate(expand ? 1f : 0f, expand ? State.EXPANDED : State.COLLAPSED);
        }
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }
}
