/*
 * A route-stop row whose marker switches to the red trip-stop icon for late arrivals. The drawable
 * captured at construction serves as the default. bind restores it for on-time stops after the
 * parent has set the times, colors and name.
 */
package com.brimebex.connectedcar.viewholders;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.RouteStops;
import d.f.a.contract.BaseView;

public class TripStopMarkerViewHolder extends RouteStopViewHolder {
    ImageView markerView;
    private Drawable defaultMarker;

    public TripStopMarkerViewHolder(BaseView host, View itemView) {
        super(host, itemView);

        this.markerView = itemView.findViewById(R.id.marker);
        this.defaultMarker = markerView.getDrawable();
    }

    @Override
    public void bind(RouteStops item) {
        super.bind(item);

        // Both branches set the image, so no red icon carries over to a reused row.
        if (item.isLateArrival()) {
            markerView.setImageResource(R.drawable.ic_trip_stop_red);
        } else {
            markerView.setImageDrawable(defaultMarker);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
