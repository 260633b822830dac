/*
 * Fills a route-stop row with a place name and a time, choosing and coloring the time by whether
 * the stop is past, current or upcoming. bind stores the stop, picks the time, toggles the map
 * icon, rewires its click, recolors the time and sets the name. Subclasses call it first and then
 * add their own marker. Tapping the map icon opens the zone map activity centered on that stop.
 */
package com.brimebex.connectedcar.viewholders;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AddZoneMapActivity;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.entities.RouteStops;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.session.UserSession;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class RouteStopViewHolder extends BaseViewHolder<RouteStops> {
    BaseView host;
    RouteStops stops;

    ImageView mapView;

    TextView nameText;
    TextView timeText;

    public RouteStopViewHolder(BaseView host, View itemView) {
        super(itemView);

        this.host = host;

        mapView = itemView.findViewById(R.id.imgMapView);
        nameText = itemView.findViewById(R.id.txtName);
        timeText = itemView.findViewById(R.id.txtTime);
    }

    @Override
    public void bind(RouteStops routeStops) {
        this.stops = routeStops;

        // Past stops show the actual time. Current stops show it only once getRealActualTime is
        // non-null, otherwise the formatted estimate. Any other mode shows the estimate.
        if (routeStops.getMode() != TimeFrame.Past) {
            if (routeStops.getMode() == TimeFrame.Current) {
                if (routeStops.getRealActualTime() != null) {
                    this.timeText.setText(routeStops.getActualTime());
                } else {
                    this.timeText.setText(routeStops.getFormattedEstimatedTime());
                }

            } else {
                this.timeText.setText(routeStops.getFormattedEstimatedTime());
            }
        } else {
            this.timeText.setText(routeStops.getActualTime());
        }

        // The map shortcut is offered only for past stops, and only to householder users.
        if (routeStops.getMode() == TimeFrame.Past && UserSession.getInstance().getUser().isHouseHolder()) {
            mapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.GONE);
        }

        // Re-registered on each bind so the listener captures the stop now shown; a reused row
        // would otherwise open the map for an earlier stop.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openZoneMap(routeStops);
            }
        });

        // Reset to gray first so a reused row doesn't keep the red or green of a previous past
        // stop. Only past stops then get red for a late arrival, or green otherwise.
        timeText.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.gray));

        if (routeStops.getMode() == TimeFrame.Past) {
            if (routeStops.isLateArrival()) {
                timeText.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.red));
            } else {
                timeText.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.green));
            }
        }

        // A favourite place name is shown directly. Without one, retrieveAddress is handed the
        // host and the text view, and it fills in the name itself.
        if (routeStops.getFavouritePlaceName() != null) {
            nameText.setText(routeStops.getFavouritePlaceName());
        } else {
            routeStops.retrieveAddress(host, nameText);
        }
    }

    private void openZoneMap(RouteStops stop) {
        Intent intent = new Intent(host.getBaseActivity(), AddZoneMapActivity.class);
        // The zone is built here with radius 150 around the stop's location and sent under "Zone"
        // with mode 1, so ZoneEntity must be Serializable or Parcelable.
        intent.putExtra("mode", 1);
        ZoneEntity zone = new ZoneEntity();
        zone.setRadius(150);
        zone.setCenter(stop.getLocation());
        intent.putExtra("Zone", zone);

        host.getBaseActivity().startActivity(intent);
    }
}
