/*
 * Converts a top-level JSON array of maintenance events into MaintenanceEventEntity objects in the
 * inherited list, replacing earlier entries.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.MaintenanceEventEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class MaintenanceEventListResponse extends BaseResponse<MaintenanceEventEntity> {

    @Override
    public void loadJson(JsonElement element) {
        // A null payload returns before clearing, so the previous event list stays visible.
        if (JsonFieldReader.isNull(element)) return;

        if (list != null && list.size() > 0) list.clear();

        // A payload that is not a JSON array makes getAsJsonArray throw IllegalStateException.
        JsonArray array = element.getAsJsonArray();
        for (JsonElement jsonElement : array) {
            MaintenanceEventEntity entity = new MaintenanceEventEntity();
            entity.loadJson(jsonElement);
            if (list != null)
                list.add(entity);
        }
    }
}
