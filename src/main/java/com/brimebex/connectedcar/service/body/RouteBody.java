/*
 * Holds a route as raw LatLng start and end points and an ordered list of RouteStopBody stops.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteBody {

    LatLng EndLocation;
    LatLng StartLocation;
    /**
     * Starts as an empty ArrayList, so getRouteStops returns an empty list rather than null until
     * replaced; setRouteStops can still store null.
     */
    List<RouteStopBody> RouteStops = new ArrayList<>();

    public LatLng getEndLocation() {
        return EndLocation;
    }

    public List<RouteStopBody> getRouteStops() {
        return RouteStops;
    }

    public LatLng getStartLocation() {
        return StartLocation;
    }

    public void setEndLocation(LatLng endLocation) {
        EndLocation = endLocation;
    }

    public void setRouteStops(List<RouteStopBody> routeStops) {
        RouteStops = routeStops;
    }

    public void setStartLocation(LatLng startLocation) {
        StartLocation = startLocation;
    }
}
