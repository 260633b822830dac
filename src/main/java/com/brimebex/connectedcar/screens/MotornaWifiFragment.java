/*
 * Shows the devices stored in the local database as a list, one row per device through a
 * WifiDeviceAdapter delegate. On view ready it sets the dashboard title for this screen, then
 * reads the devices and attaches a fresh adapter; refreshDevices repeats the read and the adapter
 * setup when the host asks for it. The hosting view must implement
 * WifiDeviceAdapter.WifiDeviceListener, since it is cast to that type and receives the row
 * callbacks.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.adapters.device.WifiDeviceAdapter;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class MotornaWifiFragment extends LocalizedFragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private View progressView;
    private DelegateAdapter adapter;
    private List<DeviceEntity> devices = new ArrayList<>();

    /**
     * Reads the device rows synchronously on the calling thread, then sets a linear layout manager
     * and a new adapter. It must run after recyclerView has been looked up in onViewReady.
     */
    private void loadDevices() {
        devices = AppDatabase.getInstance(getHostActivity()).getTripDao().getAllDevices();
        layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DelegateAdapter(devices);
        adapter.addDelegate(new WifiDeviceAdapter(this.baseView, (WifiDeviceAdapter.WifiDeviceListener) this.baseView));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public MotornaWifiFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_motorna_wifi_fragment;
    }

    @Override
    protected void onViewReady() {
        recyclerView = (RecyclerView) findView(R.id.view_motorna_wifi_recycler_view);
        progressView = findView(R.id.view_motorna_wifi_progress);
        TextView emptyText = (TextView) findView(R.id.view_motorna_wifi_empty_text);
        // The host is cast to DashboardActivity; if that cast or the update throws, the error is
        // only logged and the device list still loads.
        try {
            ((DashboardActivity) baseView.getBaseActivity()).updateProfileField(getLocalizedString(R.string.ApDr_ApDr_SBtn_motorna_wifi), false);
        } catch (Exception e) {
            Logger.error("error when go to wifi fragment list");
        }

        loadDevices();
    }

    @Override
    protected void onToolbarAttached(Toolbar toolbar) {
        super.onToolbarAttached(toolbar);
    }

    @Override
    protected void setupListeners() {

    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over a fresh query instead of updating the old one, and keeps the
     * layout manager set in loadDevices. It needs onViewReady to have run first, or recyclerView
     * is still null.
     */
    public void refreshDevices() {
        devices = AppDatabase.getInstance(getHostActivity()).getTripDao().getAllDevices();
        adapter = new DelegateAdapter(devices);
        adapter.addDelegate(new WifiDeviceAdapter(this.baseView, (WifiDeviceAdapter.WifiDeviceListener) this.baseView));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }


}
