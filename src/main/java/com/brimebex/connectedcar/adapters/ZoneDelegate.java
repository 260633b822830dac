/*
 * Provides rows for the zone layout, matching every position and building a ZoneViewHolder from
 * the host, EventDispatcher and selectable flag given at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.ZoneViewHolder;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;

import java.util.List;

public class ZoneDelegate implements AdapterDelegate<ZoneViewHolder> {
    private BaseView host;
    private EventDispatcher callback;
    /**
     * Fixed at construction and passed unchanged to every holder, so all rows share one setting.
     */
    private boolean selectable;

    public ZoneDelegate(BaseView host, EventDispatcher callback, boolean selectable) {
        this.host = host;
        this.callback = callback;
        this.selectable = selectable;
    }

    @Override
    public int getViewType() {
        return R.layout.item_zone;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Matches every item; the dataset and position are not inspected.
        return true;
    }

    @Override
    public ZoneViewHolder createViewHolder(View view) {
        return new ZoneViewHolder(host, view, callback, selectable);
    }
}
