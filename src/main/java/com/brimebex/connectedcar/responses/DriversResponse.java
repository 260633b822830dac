/*
 * Converts a JSON array of drivers into DriverEntity items in the inherited list, replacing
 * earlier contents.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DriverEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class DriversResponse extends BaseResponse<DriverEntity> {

    @Override
    public void loadJson(JsonElement json) {

        // A null payload keeps the previous drivers, because it returns before the clear.
        if (JsonFieldReader.isNull(json))
            return;

        if (list != null && list.size() > 0) {
            list.clear();
        }

        DriverEntity driverEntity;
        for (JsonElement value : json.getAsJsonArray()) {
            driverEntity = new DriverEntity();
            driverEntity.loadJson(value);
            // The null guard means entities are collected only when the inherited list exists.
            if (list != null) {
                list.add(driverEntity);
            }
        }
    }
}
