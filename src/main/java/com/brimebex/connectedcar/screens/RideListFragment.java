/*
 * Shows the vehicle trip history grouped by calendar day, one page at a time. showRides merges
 * each page of trips into the shared rideGroups list through groupTrips, marks month links with
 * markConnectedGroups, and then builds a new adapter over the whole list. RideScrollListener
 * tracks the last visible row, and when the user stops at the end it asks the
 * VehicleHistoryActivity host for the next page. autoScrolling keeps the automatic scroll to the
 * end from counting as the user reaching it.
 */
package com.brimebex.connectedcar.screens;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.TripMapActivity;
import com.brimebex.connectedcar.activities.VehicleHistoryActivity;
import com.brimebex.connectedcar.adapters.TripHistoryAdapter;
import com.brimebex.connectedcar.components.CustomLayoutManager;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import com.brimebex.connectedcar.responses.VehicleHistoryResponse;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.DateUtil;

import d.f.a.contract.BaseView;
import d.f.a.utils.ListUtils;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RideListFragment extends LocalizedFragment {
    private RecyclerView rideList;
    private List<VehicleHistoryGroup> rideGroups;
    private TripHistoryAdapter rideAdapter;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    private View progressView;
    /**
     * Number of the page last requested. It starts at 1 and only grows.
     */
    private int currentPage = 1;
    /**
     * Set while the list scrolls by itself after a page is shown, until the user drags it.
     */
    private boolean autoScrolling = false;


    public RideListFragment(BaseView fragmentTransactionManager) {
        super(fragmentTransactionManager);
    }


    /**
     * Appends to rideGroups instead of replacing it, so later pages merge into days already shown.
     * A trip on the same day as the previous trip in this batch is added to every group for that
     * day; otherwise it starts a new group. The first trip of a batch joins an existing group for
     * its day, found by findGroupIndex, or starts one. Example: Mon 9:00, Mon 14:00, Tue 8:00 with
     * no earlier groups give Mon [9:00, 14:00] and Tue [8:00]. Same-day trips that are not next to
     * each other end up in separate groups.
     */
    private void groupTrips(ArrayList<TripEntity> trips, VehicleHistoryResponse vehicleHistoryResponse) {
        if (ListUtils.isEmpty(rideGroups)) {
            rideGroups = new ArrayList<>();
        }
        for (int row = 0; row < trips.size(); row++) {
            VehicleHistoryGroup group;
            List<TripEntity> tripList = new ArrayList<>();
            tripList.add(trips.get(row));
            group = new VehicleHistoryGroup(trips.get(row).getActualStartTime(),
                    trips.get(row).getFormattedActualStartTime("EEEE, yyyy"), tripList,
                    vehicleHistoryResponse);
            group.setTitleForToolbar(trips.get(row).getFormattedTimestamp("MMM dd yyyy"));
            if (row > 0 ) {
                Date date = trips.get(row).getActualStartTime();
                boolean sameDate = DateUtil.areDatesInSameDay(date, trips.get(row -1).getActualStartTime());
                if (sameDate) {
                    for (int groupIndex = 0; groupIndex < rideGroups.size(); groupIndex++) {
                        if (DateUtil.areDatesInSameDay(date, rideGroups.get(groupIndex).getRideTimestamp()))
                            rideGroups.get(groupIndex).getItems().add(trips.get(row));
                    }
                } else {
                    rideGroups.add(group);
                }
            } else if (row == 0) {
                Date date = trips.get(row).getActualStartTime();

                if (rideGroups != null && rideGroups.size() > 0) {
                    int index = findGroupIndex(date);
                    if (index > -1)
                    rideGroups.get(index).getItems().add(trips.get(row));
                    else
                        rideGroups.add(group);
                } else {
                    rideGroups.add(group);
                }
            }
        }
    }

    /**
     * Marks a group as connected when the next group falls in the same month, and copies that flag
     * to its trips. The last group is skipped. Example: groups for Mar 3, Mar 1 and Feb 27 set the
     * first to true and the second to false.
     */
    private void markConnectedGroups() {
        for (int index = 0; index < rideGroups.size(); index++) {
            if ((index + 1) < rideGroups.size()){
                rideGroups.get(index).setConnected(DateUtil.
                        areDatesInSameMonth(rideGroups.get(index + 1).getRideTimestamp(), rideGroups.get(index).getRideTimestamp()));
                boolean connected = rideGroups.get(index).isConnected();
                for(TripEntity tripEntity: rideGroups.get(index).getItems()) {
                    tripEntity.setConnected(connected);
                }
            }
        }
    }

    private void bindViews() {
        rideList = (RecyclerView) findView(R.id.rvRides);
        emptyView = (TextView) findView(R.id.txtEmpty);
        progressView = findView(R.id.progress);
        // The scroll listener reads layoutManager, so it is assigned before the listener is added.
        layoutManager = new CustomLayoutManager(getHostActivity());
        rideList.setLayoutManager(layoutManager);
        rideList.addOnScrollListener(new RideScrollListener());
    }

    /**
     * Returns the first group on the same day as time, or -1 when there is none or the list is
     * empty.
     */
    private int findGroupIndex(Date time) {
        if (rideGroups != null && rideGroups.size() > 0) {
            for (int index = 0; index < rideGroups.size(); index++) {
                if (DateUtil.areDatesInSameDay(time, rideGroups.get(index).getRideTimestamp()))
                    return index;
            }
        }
        return -1;
    }

    public void onLoadEnd() {

    }

    public void showProgress() {
        if (null == this.progressView) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ride_list;
    }

    @Override
    protected void initView() {
        bindViews();
    }

    @Override
    protected void bindListeners() {

    }

    public void onLoadStart() {

    }

    public void hideProgress() {
        if (null == this.progressView) {
            return;
        }
        progressView.setVisibility(View.GONE);
    }


    /**
     * Builds a new adapter over the full group list for every page instead of updating the old
     * one.
     */
    public void showRides(ArrayList<TripEntity> trips, VehicleHistoryResponse vehicleHistoryResponse) {
        groupTrips(trips, vehicleHistoryResponse);
        markConnectedGroups();

        if (ListUtils.isEmpty(rideGroups)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rideAdapter = new TripHistoryAdapter(rideGroups, getHostActivity(), baseView);
            rideList.setAdapter(rideAdapter);
            // a day's header opens that day's trips on the map
            rideAdapter.setSelectionFilter(position -> {
                startActivity(new Intent(getHostActivity(), TripMapActivity.class)
                        .putExtra("VehicleHistoryGroup", (VehicleHistoryGroup) rideAdapter.getGroup(position)));
                return false;
            });
            //scroll to last item
            if (((VehicleHistoryActivity) baseView).getHistoryType() == 1) {
                Logger.log("scroll to last item");
                // Set before the scroll starts, so the idle state at its end does not request
                // another page. A drag clears it.
                autoScrolling = true;
                rideList.smoothScrollToPosition(rideAdapter.getItemCount() - 1);
            }
        }
    }



    public class RideScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Updated on every scroll from the layout manager and compared with the item count when
         * scrolling stops.
         */
        int lastVisiblePosition = 0;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScrolling = false;
            }
            // Asks for the next page once scrolling is idle and lastVisiblePosition is the final
            // item. The history type is set before fetchHistory.
            if (rideAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && !autoScrolling
                    && (lastVisiblePosition + 1) == rideAdapter.getItemCount()) {
                 // The page number is increased before the request, so it names the page being
                 // fetched.
                 currentPage++;
                ((VehicleHistoryActivity) baseView).setHistoryType(1);
                ((VehicleHistoryActivity) baseView).fetchHistory(currentPage);

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }
}
