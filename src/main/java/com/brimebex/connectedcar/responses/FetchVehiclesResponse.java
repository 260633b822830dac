package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.VehicleEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class FetchVehiclesResponse extends BaseResponse<VehicleEntity> {

    @Override
    public void loadJson(l_2 json) {

        // Returns before clearing, so null json keeps the previous vehicles.
        if (JsonFieldReader.isNull(json))
            return;

        // Refilled in payload order; a null list is skipped.
        if (list != null && list.size() > 0) {
            list.clear();
        }

        VehicleEntity vehicle;
        for (l_2 value : json.d()) {
            vehicle = new VehicleEntity();
            vehicle.loadJson(value);
            if (list != null) {
                list.add(vehicle);
            }
        }
    }
}
