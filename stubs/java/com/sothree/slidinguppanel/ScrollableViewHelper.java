/*
 * Stand-in for com.sothree.slidinguppanel.ScrollableViewHelper (AndroidSlidingUpPanel; the served
 * versions need the old com.android.support library). A SlidingUpPanelLayout asks it how far the
 * panel's scrollable view is scrolled; screens.ZoneDetailsFragment extends it for its
 * NestedScrollView.
 */
package com.sothree.slidinguppanel;

import android.view.View;

public class ScrollableViewHelper {

    /**
     * With isSlidingUp, how far scrollableView is scrolled from its top; otherwise how much of it
     * is left below. This base handles plain views, which don't scroll.
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        // Gives any view's scrollY; the library gives 0 unless it is a ScrollView, ListView or
        // RecyclerView.
        return isSlidingUp ? scrollableView.getScrollY() : 0;
    }
}
