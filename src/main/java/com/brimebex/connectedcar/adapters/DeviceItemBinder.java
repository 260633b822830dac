/*
 * Matches every position and creates DeviceViewHolder instances that receive both the BaseView
 * host and the EventDispatcher given at construction, so all rows from one binder share the same
 * two objects; the item_view_device layout id is returned as its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.DeviceViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;
import d.f.a.events.EventDispatcher;

public class DeviceItemBinder implements AdapterDelegate<DeviceViewHolder> {
    BaseView host;
    EventDispatcher dataSource;

    public DeviceItemBinder(BaseView host, EventDispatcher dataSource) {
        this.host = host;
        this.dataSource = dataSource;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_device;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public DeviceViewHolder createViewHolder(View view) {
        return new DeviceViewHolder(host, view, dataSource);
    }
}
