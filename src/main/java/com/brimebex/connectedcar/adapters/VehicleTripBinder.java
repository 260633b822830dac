/*
 * Claims every position after the first and creates a TripStopMarkerViewHolder with the host for
 * it, reporting the item_view_trip layout id as its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.TripStopMarkerViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class VehicleTripBinder implements AdapterDelegate<TripStopMarkerViewHolder> {
    BaseView host;

    public VehicleTripBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_trip;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // With 4 items it matches positions 1, 2 and 3, including the last position, which
        // TripFooterBinder also matches.
        return position > 0 && position < items.size();
    }

    @Override
    public TripStopMarkerViewHolder createViewHolder(View view) {
        return new TripStopMarkerViewHolder(host, view);
    }
}
