/*
 * Reads the "Vehicles" array from a JSON object and fills the inherited list with one
 * DashboardEntity per vehicle.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DashboardEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class VehiclesDashboardResponse extends BaseResponse {
    @Override
    public void loadJson(JsonElement element) {

        // Clearing runs before the null check, so a null payload leaves an empty list.
        if (list != null && list.size() > 0) list.clear();

        if (JsonFieldReader.isNull(element)) return;

        JsonObject jsonPayload = element.getAsJsonObject();

        // The "Vehicles" key is required: get returns null when it is absent, and getAsJsonArray
        // then throws NullPointerException.
        JsonArray vehicles = jsonPayload.get("Vehicles").getAsJsonArray();

        for (JsonElement jsonElement : vehicles) {
            DashboardEntity entity = new DashboardEntity();
            JsonObject payload = jsonElement.getAsJsonObject();
            entity.loadJson(payload);
            if (list != null) list.add(entity);
        }
    }

}
