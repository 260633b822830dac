/*
 * Delegate for the device payment rows: it matches every position and builds each
 * DeviceSubscriptionViewHolder with the host, the EventDispatcher and the DeviceCallback supplied
 * at construction, so every row created by one binder reports to the same controller. Its view
 * type is the item_device_pay layout id.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.DeviceCallback;
import com.brimebex.connectedcar.viewholders.DeviceSubscriptionViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;
import d.f.a.events.EventDispatcher;

public class DevicePayItemBinder implements AdapterDelegate<DeviceSubscriptionViewHolder> {
    BaseView host;
    EventDispatcher dataSource;
    DeviceCallback controller;
    public DevicePayItemBinder(BaseView host, EventDispatcher dataSource, DeviceCallback controller) {
        this.host = host;
        this.dataSource = dataSource;
        this.controller = controller;
    }

    @Override
    public int getViewType() {
        return R.layout.item_device_pay;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public DeviceSubscriptionViewHolder createViewHolder(View view) {
        return new DeviceSubscriptionViewHolder(host, view, dataSource, controller);
    }
}
