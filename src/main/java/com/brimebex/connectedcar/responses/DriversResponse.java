package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DriverEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class DriversResponse extends BaseResponse<DriverEntity> {

    @Override
    public void loadJson(l_2 json) {

        // Returns before clearing, so null json keeps the previous drivers.
        if (JsonFieldReader.isNull(json))
            return;

        // Refilled in payload order; a null list is skipped rather than created.
        if (list != null && list.size() > 0) {
            list.clear();
        }

        DriverEntity driverEntity;
        for (l_2 value : json.d()) {
            driverEntity = new DriverEntity();
            driverEntity.loadJson(value);
            if (list != null) {
                list.add(driverEntity);
            }
        }
    }
}
