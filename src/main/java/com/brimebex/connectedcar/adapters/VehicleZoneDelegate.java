/*
 * Provides rows for the vehicle zone layout, building a VehicleSwitchViewHolder per view from the
 * host, VehicleZoneListener, highlight flag and an optional DriverEntity. The two constructors
 * differ only in whether a driver is supplied, and the file also declares the listener interface
 * with callbacks for a selected and a removed vehicle.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.viewholders.VehicleSwitchViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class VehicleZoneDelegate implements AdapterDelegate<VehicleSwitchViewHolder> {
    private final BaseView host;
    VehicleZoneListener listener;
    private boolean highlightSelected = false;
    /**
     * Stays null when the three-argument constructor is used, and is then passed to each holder as
     * null.
     */
    private DriverEntity driver;

    public VehicleZoneDelegate(BaseView host, VehicleZoneListener handler, boolean setHighlight) {
        this.host = host;
        this.listener = handler;
        highlightSelected = setHighlight;
    }

    public VehicleZoneDelegate(BaseView host, VehicleZoneListener handler, boolean setHighlight, DriverEntity driver) {
        this.host = host;
        this.listener = handler;
        highlightSelected = setHighlight;
        this.driver = driver;
    }

    @Override
    public int getViewType() {
        return R.layout.view_vehicle_zone_item;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // True for every position whenever the dataset holds at least one item.
        return dataset.size() > 0;
    }

    @Override
    public VehicleSwitchViewHolder createViewHolder(View view) {
        return new VehicleSwitchViewHolder(view, host, listener, highlightSelected, driver);
    }

    public interface VehicleZoneListener {
        void onVehicleSelected(VehicleEntity vehicle);

        void onVehicleRemoved(VehicleEntity vehicle);
    }
}
