/*
 * Rebuilds the inherited list of ConfigurationEntity items from a JSON array each time loadJson
 * runs.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.ConfigurationEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class ConfigurationResponse extends BaseResponse<ConfigurationEntity>{

    private void loadArray(JsonArray array) {
        // An array JsonFieldReader reports as empty counts as size 0, so the loop adds nothing.
        int size = JsonFieldReader.isEmpty(array) ? 0 : array.size();
        for(int i = 0; i < size; i++) {
            JsonObject jsonPayload = JsonFieldReader.getObject(array, i);
            ConfigurationEntity entity = new ConfigurationEntity();
            entity.loadJson(jsonPayload);
            list.add(entity);
        }
    }

    @Override
    public void loadJson(JsonElement json) {
        // Clearing before the null check means a null payload leaves the list empty rather than
        // holding the previous entries.
        list.clear();
        if(JsonFieldReader.isNull(json))
            return;
        loadArray(json.getAsJsonArray());
    }
}
