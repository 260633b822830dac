/*
 * Turns a JSON reply into a single web URL entity. When JsonFieldReader.isNull reports the reply
 * as null, the field is left as it was; an object is read directly, and for an array only the
 * first element is read.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.WebURLEntity;

import d.f.a.service.response.BaseResponse;
import d.f.a.utils.JsonFieldReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

public class WebURLResponse extends BaseResponse {

    WebURLEntity webURLEntity;

    public WebURLEntity getWebURLEntity() {
        return webURLEntity;
    }

    public void setWebURLEntity(WebURLEntity webURLEntity) {
        this.webURLEntity = webURLEntity;
    }

    @Override
    public void loadJson(JsonElement response) {
        if (JsonFieldReader.isNull(response)) return;
        // The entity is created before the array size check, so an empty array leaves an empty
        // entity rather than null.
        webURLEntity = new WebURLEntity();

        // an array response carries the entity as its first element
        if (response.isJsonArray()) {
            JsonArray array = response.getAsJsonArray();
            if (array.size() <= 0)
                return;
            webURLEntity.loadJson(array.get(0));
        } else {
            webURLEntity.loadJson(response);
        }
    }
}
