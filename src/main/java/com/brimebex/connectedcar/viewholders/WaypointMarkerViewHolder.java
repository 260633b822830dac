/*
 * A route-stop row for waypoints that marks late arrivals with the red marker icon. The marker's
 * drawable from the inflated layout is kept as the default. bind applies the parent's binding
 * before choosing between the two icons.
 */
package com.brimebex.connectedcar.viewholders;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.RouteStops;
import d.f.a.contract.BaseView;

public class WaypointMarkerViewHolder extends RouteStopViewHolder {
    ImageView markerView;
    private final Drawable defaultMarker;

    public WaypointMarkerViewHolder(BaseView host, View itemView) {
        super(host, itemView);

        this.markerView = itemView.findViewById(R.id.marker);
        this.defaultMarker = markerView.getDrawable();
    }

    @Override
    public void bind(RouteStops item) {
        super.bind(item);

        // The else branch puts the saved default back, since a reused row may still carry the red
        // icon.
        if (item.isLateArrival()) {
            markerView.setImageResource(R.drawable.ic_marker_red);
        } else {
            markerView.setImageDrawable(defaultMarker);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
