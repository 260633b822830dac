/*
 * Holds one stop's location, order number and estimated arrival time as text; setupData fills all
 * three from a RouteStops entity.
 */
package com.brimebex.connectedcar.service.body;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RouteStopBody {

    String EstimatedArrivalTime;
    LatLng Location;
    int OrderNumber;

    public String getEstimatedArrivalTime() {
        return EstimatedArrivalTime;
    }

    public LatLng getLocation() {
        return Location;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setEstimatedArrivalTime(String estimatedArrivalTime) {
        EstimatedArrivalTime = estimatedArrivalTime;
    }

    public void setLocation(LatLng location) {
        Location = location;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    /**
     * Copies the location and order number, then formats the arrival Date's epoch millis with
     * DateUtil.convertMillisToUTCTime, using the HH:mm:ss pattern.
     */
    public void setupData(com.brimebex.connectedcar.entities.RouteStops routeStop) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        this.setLocation(routeStop.getLocation());
        this.OrderNumber = routeStop.getOrderNumber();
        // Runs last, so if the arrival date is null the location and order number are already
        // overwritten when the NullPointerException is thrown.
        this.EstimatedArrivalTime = DateUtil.convertMillisToUTCTime(routeStop.getArrivalDate().getTime(), simpleDateFormat.toPattern());
    }
}
