/*
 * Claims only the first list position and creates a WaypointMarkerViewHolder with the host for it;
 * the item_view_trip_header layout id is its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.WaypointMarkerViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class TripHeaderBinder implements AdapterDelegate<WaypointMarkerViewHolder> {
    BaseView host;

    public TripHeaderBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return  R.layout.item_view_trip_header;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // Depends on position alone, so the first row gets this holder whatever item sits there.
        return position == 0;
    }

    @Override
    public WaypointMarkerViewHolder createViewHolder(View view) {
        return new WaypointMarkerViewHolder(host, view);
    }
}
