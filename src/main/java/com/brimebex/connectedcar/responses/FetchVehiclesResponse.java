/*
 * Converts a JSON array of vehicles into VehicleEntity items in the inherited list, replacing
 * earlier contents.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.VehicleEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class FetchVehiclesResponse extends BaseResponse<VehicleEntity> {

    @Override
    public void loadJson(JsonElement json) {

        // Returns before clearing, so a null payload leaves earlier vehicles in the list.
        if (JsonFieldReader.isNull(json))
            return;

        if (list != null && list.size() > 0) {
            list.clear();
        }

        VehicleEntity vehicle;
        for (JsonElement value : json.getAsJsonArray()) {
            vehicle = new VehicleEntity();
            vehicle.loadJson(value);
            // Vehicles are added only when the inherited list exists.
            if (list != null) {
                list.add(vehicle);
            }
        }
    }
}
