/*
 * Shows a list of drivers in a RecyclerView, with an empty-state label, a progress indicator and a
 * back button that finishes the activity. onViewReady binds the views and builds the adapter over
 * an initially empty list. showDrivers later swaps in the caller's list, optionally drops one
 * driver by id, and hands the list to the adapter. The host must be a DriverListActivity, since
 * showDrivers casts it to read isFromDashboard.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DriverListActivity;
import com.brimebex.connectedcar.adapters.UsersItemBinder;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.util.ArrayList;
import java.util.List;

public class DriverListView extends LocalizedFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DelegateAdapter adapter;
    private View progressView;
    private TextView emptyView;
    private AppCompatImageView backButton;

    /**
     * Starts empty so the adapter built in setupRecycler has a list before showDrivers runs.
     * showDrivers replaces this reference with the caller's list, so later removals and
     * clearDrivers change that list too.
     */
    private List<DriverEntity> drivers = new ArrayList<>();

    public DriverListView(BaseView host) {
        super(host);
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DelegateAdapter(drivers);
        adapter.addDelegate(new UsersItemBinder(host));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        progressView = findViewById(R.id.progress);
        emptyView = (TextView) findViewById(R.id.txtEmpty);
        backButton = (AppCompatImageView) findViewById(R.id.driver_list_activity_back_button);

        setupRecycler();
    }

    /**
     * Compares each entry's id with driverId and removes matches by index. The caller only invokes
     * it for a non-negative id.
     */
    private void removeDriver(int driverId) {
        Logger.log("remove existing driver :" + driverId);
        for (int i = 0; i < drivers.size(); i++) {
            if (drivers.get(i).getId() == driverId) {
                drivers.remove(i);
            }
        }
    }

    @Override
    protected int toolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int layoutId() {
        return R.layout.view_driver_activity_view;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setupListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().finish();
            }
        });

    }

    public void showDrivers(List<DriverEntity> driverList, int driverId) {
        // Null or empty input only shows the empty label and returns, leaving the previous items
        // in the adapter.
        if (driverList == null || driverList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.drivers = driverList;
        // A negative driverId, or a host opened from the dashboard, keeps the full list; otherwise
        // that driver is removed before display. For example, driverId 5 drops the entry whose
        // getId() is 5.
        if (!((DriverListActivity) host).isFromDashboard() && driverId >= 0) {
            Logger.log("remove driver :" + driverId);
            removeDriver(driverId);
        }
        Logger.log("size list after remove item :" + drivers.size());
        adapter.setItems(drivers);
        emptyView.setVisibility(View.GONE);
    }

    public void clearDrivers() {
        drivers.clear();
        adapter.setItems(drivers);
        adapter.notifyDataSetChanged();
    }

    public void hideProgress() {
        // Guard lets progress be toggled before bindViews has run.
        if (progressView == null) return;

        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null) return;

        progressView.setVisibility(View.VISIBLE);
    }
}
