/*
 * Turns a JSON array of zones into ZoneEntity items in the inherited list, replacing earlier
 * contents.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.ZoneEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class FetchZonesResponse extends BaseResponse<ZoneEntity> {

    @Override
    public void loadJson(JsonElement json) {

        // A null payload returns before the clear, so the previous zones stay.
        if (JsonFieldReader.isNull(json))
            return;
        if (list.size() > 0) {
            list.clear();
        }
        // Each element is parsed into its own entity and kept in array order.
        for (JsonElement jsonValue : json.getAsJsonArray()) {
            ZoneEntity mZoneEntity = new ZoneEntity();
            mZoneEntity.loadJson(jsonValue);
            list.add(mZoneEntity);
        }
    }
}
