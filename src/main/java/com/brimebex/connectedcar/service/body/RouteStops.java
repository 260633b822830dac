/*
 * Holds one stop of a Route: its location as a StartLocation built from a LatLng, a stoppage time,
 * an estimated arrival time and an order number.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;

public class RouteStops {

    private StartLocation Location;
    private String StoppageTime;
    private String EstimatedArrivalTime;
    private int OrderNumber;

    /**
     * Both times default to "00:00" and the order number to 0, so the getters never return null
     * for the times until a setter stores null.
     */
    public RouteStops(LatLng latLng) {
        this.Location = new StartLocation(latLng);
        this.StoppageTime = "00:00";
        this.EstimatedArrivalTime = "00:00";
        this.OrderNumber = 0;
    }

    public String getEstimatedArrivalTime() {
        return EstimatedArrivalTime;
    }

    public StartLocation getLocation() {
        return Location;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public String getStoppageTime() {
        return StoppageTime;
    }

    public void setEstimatedArrivalTime(String estimatedArrivalTime) {
        EstimatedArrivalTime = estimatedArrivalTime;
    }

    public void setLocation(StartLocation location) {
        Location = location;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setStoppageTime(String stoppageTime) {
        StoppageTime = stoppageTime;
    }
}
