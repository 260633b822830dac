/*
 * Reads the "ScheduleTrips" array from a JSON object and appends one MyTripEntity per element to
 * the inherited list.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.MyTripEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class MyTripResponse extends BaseResponse<MyTripEntity> {
    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        JsonObject jsonPayload = element.getAsJsonObject();
        JsonArray scheduleTrips = JsonFieldReader.getArray(jsonPayload, "ScheduleTrips");
        // The loop calls size() on the array directly, so the payload must contain
        // "ScheduleTrips". Nothing clears the list first, so a second call adds to the entries
        // from the first.
        for (int i = 0; i < scheduleTrips.size(); i++) {
            MyTripEntity entity = new MyTripEntity();
            entity.loadJson(scheduleTrips.get(i));
            list.add(entity);
        }
    }
}
