package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.ZoneEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class FetchZonesResponse extends BaseResponse<ZoneEntity> {

    @Override
    public void loadJson(l_2 json) {

        // Null json keeps the previous zones. The list is assumed non-null.
        if (JsonFieldReader.isNull(json))
            return;
        // Cleared and rebuilt in payload order.
        if (list.size() > 0) {
            list.clear();
        }
        for (l_2 jsonValue : json.d()) {
            ZoneEntity mZoneEntity = new ZoneEntity();
            mZoneEntity.loadJson(jsonValue);
            list.add(mZoneEntity);
        }
    }
}
