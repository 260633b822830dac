/*
 * Matches every position and creates a VehicleTripViewHolder per view, passing the host, the
 * EventDispatcher and the TripCallback stored at construction, so all rows from one binder share
 * those three objects. Its view type is the item_view_mishwar layout id.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.TripCallback;
import com.brimebex.connectedcar.viewholders.VehicleTripViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;
import d.f.a.events.EventDispatcher;

public class MishwarItemBinder implements AdapterDelegate<VehicleTripViewHolder> {
    BaseView host;
    EventDispatcher dataSource;
    TripCallback controller;

    public MishwarItemBinder(BaseView host, EventDispatcher dataSource, TripCallback controller) {
        this.host = host;
        this.dataSource = dataSource;
        this.controller = controller;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_mishwar;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public VehicleTripViewHolder createViewHolder(View view) {
        return new VehicleTripViewHolder(host, view, dataSource, controller);
    }
}
