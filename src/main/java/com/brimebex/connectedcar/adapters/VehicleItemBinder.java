/*
 * Claims positions holding a VehicleEntity and builds a VehicleFilterViewHolder with the host and
 * the showDetails flag fixed at construction, so every row from one binder uses the same flag. Its
 * view type is the item_round_pointer_vehicle layout id.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.viewholders.VehicleFilterViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class VehicleItemBinder implements AdapterDelegate<VehicleFilterViewHolder> {

    private final BaseView host;
    private boolean showDetails;

    public VehicleItemBinder(BaseView host, boolean showDetails) {
        this.host = host;
        this.showDetails = showDetails;
    }

    @Override
    public int getViewType() {
        return R.layout.item_round_pointer_vehicle;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // A null element fails instanceof and returns false.
        return items.get(position) instanceof VehicleEntity;
    }

    @Override
    public VehicleFilterViewHolder createViewHolder(View view) {
        return new VehicleFilterViewHolder(host, view,showDetails);
    }
}
