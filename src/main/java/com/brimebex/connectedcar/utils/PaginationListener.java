/*
 * Watches a vertical list's scroll events through its LinearLayoutManager and calls loadMoreItems
 * when the last visible row comes within THRESHOLD rows of the end. Subclasses supply the loading
 * and last-page state that suppress the request.
 */
package com.brimebex.connectedcar.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll shows the last rows of the list, unless a page is
 * loading or the last one has come.
 */
public abstract class PaginationListener extends RecyclerView.OnScrollListener {

    /**
     * How close to the end (in rows) the next page is asked for.
     */
    private static final int THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;

    public PaginationListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward or zero scrolls never trigger a load. isLoading should turn true inside
        // loadMoreItems, or every further scroll event near the end asks again.
        if (dy <= 0 || isLoading() || isLastPage()) {
            return;
        }
        int visible = layoutManager.getChildCount();
        int total = layoutManager.getItemCount();
        int first = layoutManager.findFirstVisibleItemPosition();
        // For example, 10 visible rows starting at position 36 of 50 give 46, which is at least 50
        // minus 5, so a page is requested. When no row is visible, first is -1 and nothing
        // happens.
        if (first >= 0 && visible + first >= total - THRESHOLD) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
