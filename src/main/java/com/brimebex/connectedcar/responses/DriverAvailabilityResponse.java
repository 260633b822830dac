/*
 * Holds a driver's id and availability flag, read from the "DriverId" and "isAvailable" fields of
 * a JSON object.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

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
    public void loadJson(JsonElement json) {
        // Only a Java null is skipped; any other element is treated as an object.
        if(json == null)
            return;

        JsonObject payLoad = json.getAsJsonObject();
        // The keys differ in case, capital "DriverId" against lower-case "isAvailable", and each
        // must match the payload exactly.
        driverId = JsonFieldReader.getInt(payLoad, "DriverId") ;
        isAvailable = JsonFieldReader.getBoolean(payLoad, "isAvailable");
    }
}
