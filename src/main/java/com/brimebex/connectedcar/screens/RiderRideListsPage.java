/*
 * Shows two horizontal lists, ride requests and rides. Each list has its own DelegateAdapter with
 * one RideDashboardItemBinder and is backed by empty RideDashboardEntity objects. initViews runs
 * from onViewReady, finds both RecyclerViews, then binds requests before rides. setListeners
 * attaches click handlers to both adapters, so it needs initViews to have created them first.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.RideDashboardItemBinder;
import com.brimebex.connectedcar.entities.RideDashboardEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;
import app.adapter.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

public class RiderRideListsPage extends LocalizedFragment {

    private RecyclerView rideRequestsList;
    private RecyclerView ridesList;
    private DelegateAdapter ridesAdapter;
    private DelegateAdapter rideRequestsAdapter;
    /**
     * Both lists are kept as fields and appended to by the bind methods. Binding again would add
     * more entries: a second bindRides would give six rides instead of three.
     */
    private List<RideDashboardEntity> rides = new ArrayList<>();
    private List<RideDashboardEntity> rideRequests = new ArrayList<>();

    public RiderRideListsPage(BaseView baseView) {
        super(baseView);
    }

    private void bindRides(){
        rides.add(new RideDashboardEntity());
        rides.add(new RideDashboardEntity());
        rides.add(new RideDashboardEntity());

        // Horizontal and not reversed, so items run left to right in list order.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        ridesList.setLayoutManager(layoutManager);

        // The adapter is built around the rides field itself, which already holds the three
        // entries added above.
        ridesAdapter = new DelegateAdapter<>(rides);

        ridesAdapter.addDelegate(new RideDashboardItemBinder(baseView));

        ridesList.setAdapter(ridesAdapter);
        // Notifies after setAdapter so the RecyclerView lays out the three entries already in the
        // list.
        ridesAdapter.notifyDataSetChanged();
    }

    private void bindRideRequests(){

        // Two entries, so the requests list shows two items.
        rideRequests.add(new RideDashboardEntity());
        rideRequests.add(new RideDashboardEntity());

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        rideRequestsList.setLayoutManager(layoutManager);

        rideRequestsAdapter = new DelegateAdapter<>(rideRequests);

        rideRequestsAdapter.addDelegate(new RideDashboardItemBinder(baseView));

        rideRequestsList.setAdapter(rideRequestsAdapter);
        rideRequestsAdapter.notifyDataSetChanged();
    }

    private void initViews(){
        ridesList = (RecyclerView) findView(R.id.rideList);
        rideRequestsList = (RecyclerView) findView(R.id.rideRequestList);
        // Requests are bound before rides. Both RecyclerViews must be found first, since each bind
        // method uses its own one.
        bindRideRequests();
        bindRides();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_rider_dashboard_householder;
    }

    @Override
    protected void onViewReady() {
        initViews();
    }

    @Override
    protected void setListeners() {


        // Casts the base activity to DashboardActivity, so this page must sit in that activity.
        // The tapped item and its position are ignored, and null is passed.
        rideRequestsAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // A ride request tap opens the dashboard's ride request tab.
                ((DashboardActivity) baseView.getBaseActivity()).showTripDetails(null);
            }
        });


        // Ride taps are accepted but have no effect.
        ridesAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {

            }
        });
    }
}
