/*
 * Provides rows for the vehicle item layout, matching every position and building a
 * VehicleViewHolder from the host, EventDispatcher and VehicleClickListener stored at
 * construction, so every row shares the same three collaborators.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.VehicleClickListener;
import com.brimebex.connectedcar.viewholders.VehicleViewHolder;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;

import java.util.List;

public class VehicleItemDelegate implements AdapterDelegate<VehicleViewHolder> {
    BaseView host;
    EventDispatcher callback;
    VehicleClickListener handler;

    public VehicleItemDelegate(BaseView host, EventDispatcher callback, VehicleClickListener handler) {
        this.host = host;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_vehicle;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Dataset and position are ignored; this delegate claims any item it is asked about.
        return true;
    }

    @Override
    public VehicleViewHolder createViewHolder(View view) {
        return new VehicleViewHolder(host, view, callback, handler);
    }
}
