/*
 * Extends the route-stop row with a marker that turns red for a late arrival. The constructor
 * saves the marker's drawable from the layout before any bind. bind runs the parent's binding
 * first and then chooses the marker.
 */
package com.brimebex.connectedcar.viewholders;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.RouteStops;
import d.f.a.contract.BaseView;

public class StopMarkerViewHolder extends RouteStopViewHolder {
    ImageView markerView;
    private final Drawable defaultMarker;

    public StopMarkerViewHolder(BaseView host, View itemView) {
        super(host, itemView);

        this.markerView = itemView.findViewById(R.id.marker);
        this.defaultMarker = markerView.getDrawable();
    }

    @Override
    public void bind(RouteStops routeStops) {
        super.bind(routeStops);

        // Restoring the saved drawable is needed because a reused row may still show the red
        // marker from a late stop.
        if (routeStops.isLateArrival()) {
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
