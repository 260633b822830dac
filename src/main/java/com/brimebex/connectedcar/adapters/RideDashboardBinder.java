/*
 * Matches every position and wraps each view in a TripViewHolder bound to the host; it returns the
 * same item_ride_dashboard layout id as RideDashboardItemBinder, so both report the same view
 * type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.TripViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class RideDashboardBinder implements AdapterDelegate<TripViewHolder> {
    private BaseView host;

    public RideDashboardBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_ride_dashboard;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public TripViewHolder createViewHolder(View view) {
        return new TripViewHolder(host, view);
    }
}
