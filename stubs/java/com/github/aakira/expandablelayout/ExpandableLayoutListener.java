/*
 * Stand-in for com.github.aakira.expandablelayout.ExpandableLayoutListener (expandable-layout,
 * served only on the old com.android.support library): what an ExpandableRelativeLayout tells
 * its listener when it opens and closes.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    /** The layout is about to open. */
    void onPreOpen();

    /** The layout is about to close. */
    void onPreClose();

    void onOpened();

    void onClosed();
}
