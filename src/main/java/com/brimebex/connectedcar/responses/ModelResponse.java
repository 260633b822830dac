/*
 * Loads a top-level JSON array into ModelEntity items in the inherited list, replacing what an
 * earlier call stored.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.ModelEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class ModelResponse extends BaseResponse<ModelEntity> {

    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        // list is used here without a null check, so it must already exist when loadJson runs.
        if (list.size() > 0) list.clear();

        JsonArray array = element.getAsJsonArray();
        for (JsonElement jsonElement : array) {
            ModelEntity entity = new ModelEntity();
            entity.loadJson(jsonElement);
            list.add(entity);
        }
    }
}
