/*
 * Claims only the last list position and creates a StopMarkerViewHolder with the host for it,
 * using the item_view_trip_footer layout id as its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.StopMarkerViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class TripFooterBinder implements AdapterDelegate<StopMarkerViewHolder> {
    BaseView host;

    public TripFooterBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_trip_footer;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // For a list of 4 items only position 3 matches; for a single item, position 0 matches
        // both this and TripHeaderBinder.
        return position == items.size() - 1;
    }

    @Override
    public StopMarkerViewHolder createViewHolder(View view) {
        return new StopMarkerViewHolder(host, view);
    }
}
