/*
 * Shows a paged list of dashboard alerts inside a host that must be a BehaviorAlertFragment, since
 * that is what the casts on baseView expect. onViewReady builds the RecyclerView over the shared
 * alerts list, and the host then appends each page through addAlerts. When scrolling settles on
 * the last row, the scroll listener advances page and asks the host for that page. The progress
 * helpers toggle views and return early if the views are not bound yet. addAlerts and
 * showEmptyState have no such guard, so they need onViewReady to have run first.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.AlertItemBinder;
import com.brimebex.connectedcar.components.CustomLayoutManager;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.fragments.BehaviorAlertFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlertListScreen extends LocalizedFragment {
    RecyclerView alertsList;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;
    private View progressView;
    private DelegateAdapter adapter;
    /**
     * Accumulates every page received so far; the adapter is built over this same list and later
     * handed it again in addAlerts.
     */
    List<DashboardAlertEntity> alerts = new ArrayList<>();
    /**
     * Starts at 1, so the first scroll-triggered request asks for page 2.
     */
    private int page = 1;
    private ProgressBar loadMoreBar;

    public AlertListScreen(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_alert_list_activity;
    }

    @Override
    protected void onViewReady() {
        initViews();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setupListeners() {

    }

    private void initViews() {
        alertsList = (RecyclerView) findView(R.id.recyclerViewDevice);
        emptyText = (TextView) findView(R.id.txtEmpty);
        loadMoreBar = (ProgressBar) findView(R.id.load_more_progress_bar);
        layoutManager = new CustomLayoutManager(this.getHostActivity());
        alertsList.setLayoutManager(layoutManager);
        progressView = findView(R.id.progress);

        // The adapter wraps the alerts field itself, so rows appended to that list become visible
        // after a notify call.
        adapter = new DelegateAdapter<>(alerts);
        adapter.addDelegate(new AlertItemBinder(baseView));
        DividerItemDecoration itemDecor = new DividerItemDecoration(alertsList.getContext(), layoutManager.getOrientation());
        alertsList.addItemDecoration(itemDecor);
        alertsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        alertsList.addOnScrollListener(new AlertScrollListener());
    }

    public void addAlerts(List<DashboardAlertEntity> newAlerts) {

        // A non-empty page is appended; an empty page only decides whether the empty text shows.
        if (newAlerts.size() > 0) {

            alerts.addAll(newAlerts);
            adapter.setItems(alerts);
            adapter.notifyDataSetChanged();

            emptyText.setVisibility(View.GONE);

            // The scroll listener sets alert type 1 right before it requests a page. Pages that
            // arrive that way also turn off nested scrolling on the list.
            if (((BehaviorAlertFragment) baseView).getAlertType() == 1) {
                Logger.info("scroll to last item");
                alertsList.setNestedScrollingEnabled(false);
            }

        } else {
            // The empty text appears only when nothing at all has been loaded. For example, a
            // 10-item first page followed by an empty second page leaves the text hidden.
            if (alerts.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLoadMore() {
        if (loadMoreBar == null) return;
        Logger.info("hide loader progress");
        loadMoreBar.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    public void showLoadMore() {
        if (loadMoreBar == null) return;
        Logger.info("show loader progress");
        loadMoreBar.setVisibility(View.VISIBLE);
        alertsList.setNestedScrollingEnabled(false);
    }

    // requests the next page once scrolling stops on the last item
    public class AlertScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Holds the last visible adapter position, refreshed on every onScrolled and read when
         * scrolling goes idle. It starts at 0, so with a single item an idle event alone meets the
         * last-item test.
         */
        int lastVisible = 0;

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (adapter != null) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Tests whether the last row is on screen. With 20 items and position 19
                    // visible, 19 + 1 == 20, so page goes from 1 to 2 and loadAlerts(2) is called.
                    // This repeats each time scrolling settles at the bottom.
                    if (lastVisible + 1 == adapter.getItemCount()) {
                        page++;
                        ((BehaviorAlertFragment) baseView).setAlertType(1);
                        ((BehaviorAlertFragment) baseView).loadAlerts(page);
                    }
                }
            }

        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisible = layoutManager.findLastVisibleItemPosition();

        }

    }
}
