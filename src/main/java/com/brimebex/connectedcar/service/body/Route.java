/*
 * Builds a route from two LatLngs by converting them into StartLocation and EndLocation coordinate
 * holders. A RouteStops list and a path-points string can be attached afterwards.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Route {

    private EndLocation EndLocation;
    private StartLocation StartLocation;
    private ArrayList<RouteStops> RouteStops;
    private String PathPoints;
    private int Id;

    /**
     * Sets PathPoints to the literal "test" and Id to 0; RouteStops stays null until setRouteStops
     * is called, so getRouteStops can return null.
     */
    public Route(LatLng startlatlng, LatLng endLatLng) {
        this.StartLocation = new StartLocation(startlatlng);
        this.EndLocation = new EndLocation(endLatLng);
        this.PathPoints = "test";
        this.Id = 0;
    }

    public EndLocation getEndLocation() {
        return EndLocation;
    }

    public String getPathPoints() {
        return PathPoints;
    }

    public ArrayList<RouteStops> getRouteStops() {
        return RouteStops;
    }

    public StartLocation getStartLocation() {
        return StartLocation;
    }

    public void setEndLocation(EndLocation endLocation) {
        EndLocation = endLocation;
    }

    public void setPathPoints(String pathPoints) {
        PathPoints = pathPoints;
    }

    public void setRouteStops(ArrayList<RouteStops> routeStops) {
        RouteStops = routeStops;
    }

    public void setStartLocation(StartLocation startLocation) {
        StartLocation = startLocation;
    }
}
