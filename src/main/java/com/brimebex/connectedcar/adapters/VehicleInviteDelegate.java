/*
 * Provides rows for the vehicle invite layout, building a VehicleZoneViewHolder per view from the
 * host, the VehicleInviteListener and the read-only flag fixed at construction. It also declares
 * that listener interface, with one callback for a selected vehicle and one for a removed vehicle.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.viewholders.VehicleZoneViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class VehicleInviteDelegate implements AdapterDelegate<VehicleZoneViewHolder> {
    private final BaseView host;
    VehicleInviteListener listener;
    /**
     * Overwritten by the constructor, so the false initialiser never takes effect.
     */
    private boolean readOnly = false;

    public VehicleInviteDelegate(BaseView host, VehicleInviteListener handler, boolean readOnly) {
        this.host = host;
        this.listener = handler;
        this.readOnly = readOnly;
    }

    @Override
    public int getViewType() {
        return R.layout.view_vehicle_invite_item;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Depends only on the list being non-empty, so every position of a non-empty dataset
        // matches.
        return dataset.size() > 0;
    }

    @Override
    public VehicleZoneViewHolder createViewHolder(View view) {
        return new VehicleZoneViewHolder(view, host, listener, readOnly);
    }

    public interface VehicleInviteListener {
        void onVehicleSelected(VehicleEntity vehicle);

        void onVehicleRemoved(VehicleEntity vehicle);
    }
}
