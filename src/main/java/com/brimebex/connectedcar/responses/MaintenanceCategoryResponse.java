/*
 * Parses a top-level JSON array into MaintenanceCategoryEntity items held in the inherited list.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.MaintenanceCategoryEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class MaintenanceCategoryResponse extends BaseResponse {

    @Override
    public void loadJson(JsonElement element) {
        // Clearing runs before the null check, so a null payload leaves an empty list rather than
        // the previous categories.
        if (list != null && list.size() > 0) list.clear();

        if (JsonFieldReader.isNull(element)) return;

        JsonArray array = element.getAsJsonArray();
        for (JsonElement jsonElement : array) {
            MaintenanceCategoryEntity entity = new MaintenanceCategoryEntity();
            entity.loadJson(jsonElement);
            // When the base class has no list, each entity is still parsed but is not stored.
            if (list != null)
                list.add(entity);
        }
    }
}
