/*
 * Reads the "results" array from a JSON object and loads each element into a GuidanceEntity
 * appended to the inherited list.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.GuidanceEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class GuidanceResponse extends BaseResponse<GuidanceEntity> {
    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        JsonObject jsonPayload = element.getAsJsonObject();
        JsonArray array = JsonFieldReader.getArray(jsonPayload, "results");

        // If JsonFieldReader.isEmpty reports the array, parsing stops with nothing added.
        if (JsonFieldReader.isEmpty(array)) return;

        for (JsonElement jsonElement : array) {
            GuidanceEntity entity = new GuidanceEntity();
            // Each element maps its own fields through GuidanceEntity.loadJson, so this loop only
            // creates and collects.
            entity.loadJson(jsonElement);
            list.add(entity);
        }
    }

}
