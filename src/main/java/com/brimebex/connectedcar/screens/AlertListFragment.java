/*
 * Shows a paged list of dashboard alerts for a host view that must be a ZoneAlertFragment.
 * initViews binds the views once the layout is ready and hands the shared alerts list to the
 * adapter, and showAlerts appends each page the host delivers. When scrolling stops with the last
 * row visible, the scroll listener moves to the next page, sets the host's alert type to 1 and
 * asks the host to load that page, which comes back through showAlerts. The host toggles the
 * progress and load-more indicators, and these calls do nothing until their views are bound.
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
import com.brimebex.connectedcar.fragments.ZoneAlertFragment;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AlertListFragment extends LocalizedFragment {

    RecyclerView alertList;
    /**
     * Holds every alert received so far; it starts empty, is passed to the adapter in initViews
     * and is only ever added to.
     */
    List<DashboardAlertEntity> alerts;
    private View progressView;
    private TextView emptyLabel;
    private ProgressBar loadMoreBar;
    private LinearLayoutManager layoutManager;
    private DelegateAdapter adapter;
    /**
     * Page number of the most recent request; it starts at 1 and only the scroll listener raises
     * it, so the first load-more asks for page 2.
     */
    private int page;

    public AlertListFragment(BaseView baseView){
        super(baseView);
        alerts = new ArrayList<>();
        page = 1;
    }

    private void initViews() {
        alertList = (RecyclerView) findView(R.id.recyclerViewDevice);
        emptyLabel = (TextView) findView(R.id.txtEmpty);

        // Kept in a field because the scroll listener reads the last visible position from it.
        layoutManager = new CustomLayoutManager(getHostActivity());
        alertList.setLayoutManager(layoutManager);
        loadMoreBar = (ProgressBar) findView(R.id.load_more_progress_bar);
        progressView = findView(R.id.progress);

        // The adapter is built over the same alerts list that showAlerts appends to.
        adapter = new DelegateAdapter(alerts);
        adapter.addBinder(new AlertItemBinder(baseView));

        DividerItemDecoration decoration = new DividerItemDecoration(alertList.getContext(), layoutManager.getOrientation());
        alertList.addItemDecoration(decoration);
        alertList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        alertList.addOnScrollListener(new ScrollListener());
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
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

    /**
     * Append the given alerts to the list, or show the empty label
     * when there are no alerts at all
     *
     * @param alerts List of DashboardAlert objects
     */
    public void showAlerts(List<DashboardAlertEntity> alerts) {
        // A non-empty page is appended. An empty page leaves the rows as they are, so the empty
        // label appears only when no alert has ever been loaded.
        if (alerts.size() > 0) {
            this.alerts.addAll(alerts);
            // setItems gets the whole accumulated list, not just the new page.
            adapter.setItems(this.alerts);
            adapter.notifyDataSetChanged();
            emptyLabel.setVisibility(View.GONE);

            // The scroll listener sets alert type 1 before each load-more, so this branch runs for
            // appended pages and turns off nested scrolling of the list.
            if(((ZoneAlertFragment)baseView).getAlertType() == 1) {
                Logger.log("scroll to last item");
                alertList.setNestedScrollingEnabled(false);
            }
        }
        else if (this.alerts.size() > 0) {
            emptyLabel.setVisibility(View.GONE);
        }
        else {
            emptyLabel.setVisibility(View.VISIBLE);
        }
    }

    /***
     * Hide the load more progress bar
     */
    public void hideLoadMore() {
        if (loadMoreBar == null) return;
        Logger.log("hide loader progress");
        loadMoreBar.setVisibility(View.GONE);
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Unlike the other toggles this has no null check, so initViews must have run first.
     */
    public void showEmpty() {
        emptyLabel.setVisibility(View.VISIBLE);
    }

    public void showLoadMore() {
        if (loadMoreBar == null) return;
        Logger.log("show loader progress");
        loadMoreBar.setVisibility(View.VISIBLE);
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Adapter position of the last visible row, taken from the latest onScrolled; it is 0
         * before any scroll.
         */
        int lastVisible = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (adapter != null) {
                // Example: with 20 items and row 19 last visible, 19 + 1 == 20, so the next page
                // is requested once the scroll settles. Each idle state while still at the end
                // asks for another page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisible + 1) == adapter.getItemCount()) {
                    page += 1;
                    ((ZoneAlertFragment)baseView).setAlertType(1);
                    ((ZoneAlertFragment)baseView).loadZoneAlerts(page);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll step so that onScrollStateChanged can compare it with the
            // item count when motion stops.
            lastVisible = layoutManager.findLastVisibleItemPosition();
        }
    }
}
