package com.brimebex.connectedcar.responses;

import d.e.d.l_2;
import d.e.d.o;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

/**
 * Driver Availability completion response model.
 *
 * @see BaseResponse
 */

public class DriverAvailabilityResponse extends BaseResponse {

    private int driverId;
    private boolean isAvailable;

    public int getDriverId() {
        return driverId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    @Override
    public void loadJson(l_2 json) {
        // Null json keeps the earlier driver id and availability.
        if(json == null)
            return;

        o payLoad = json.e();
        driverId = JsonFieldReader.getInt(payLoad, "DriverId") ;
        // Keys are matched as written, "DriverId" capitalised and "isAvailable" not.
        isAvailable = JsonFieldReader.getBoolean(payLoad, "isAvailable");
    }
}
