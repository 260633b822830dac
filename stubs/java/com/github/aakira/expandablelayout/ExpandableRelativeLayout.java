/*
 * Stand-in for com.github.aakira.expandablelayout.ExpandableRelativeLayout (expandable-layout,
 * served only on the old com.android.support library). Written from the app's caller
 * (components.DestinationInput): setClosePosition, setOrientation, setExpanded, setListener,
 * toggle and initLayout. Opened, it takes its full size; closed, it keeps the close position
 * (0 by default) along its orientation. It opens and closes at once, telling the listener.
 */
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private ExpandableLayoutListener listener;
    private int orientation = VERTICAL;
    private int closePosition;
    private boolean expanded;

    public ExpandableRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /** VERTICAL (1) or HORIZONTAL (0). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    /** The size kept when closed. */
    public void setClosePosition(int closePosition) {
        this.closePosition = closePosition;
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Sets the state without telling the listener. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        if (listener != null) {
            listener.onPreOpen();
            listener.onAnimationStart();
        }
        setExpanded(true);
        if (listener != null) {
            listener.onAnimationEnd();
            listener.onOpened();
        }
    }

    public void collapse() {
        if (listener != null) {
            listener.onPreClose();
            listener.onAnimationStart();
        }
        setExpanded(false);
        if (listener != null) {
            listener.onAnimationEnd();
            listener.onClosed();
        }
    }

    /** Measures again after the children changed. */
    public void initLayout() {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            if (orientation == VERTICAL) {
                setMeasuredDimension(getMeasuredWidth(), Math.min(closePosition, getMeasuredHeight()));
            } else {
                setMeasuredDimension(Math.min(closePosition, getMeasuredWidth()), getMeasuredHeight());
            }
        }
    }
}
