/*
 * Creates a VehicleRideViewHolder from each view and reports the item_round_pointer_ride layout id
 * as its view type; that id differs from item_round_pointer_vehicle, which VehicleItemBinder
 * returns.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.VehicleRideViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

/**
 * Matches every position and ignores the host. Its layout holds the AdvanceCircleImageView that
 * VehicleRideViewHolder reads.
 */
public class RoundPointerVehicleBinder implements AdapterDelegate<VehicleRideViewHolder> {
    public RoundPointerVehicleBinder(BaseView host) {

    }
    @Override
    public int getViewType() {
        return R.layout.item_round_pointer_ride;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public VehicleRideViewHolder createViewHolder(View view) {
        return new VehicleRideViewHolder(view);
    }
}
