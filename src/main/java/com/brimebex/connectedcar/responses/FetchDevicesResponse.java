package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DeviceEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class FetchDevicesResponse extends BaseResponse<DeviceEntity> {

    @Override
    public void loadJson(l_2 json) {

        // Returns before clearing, so null json keeps the previous devices.
        if (JsonFieldReader.isNull(json))
            return;

        // Refilled in payload order; a null list is skipped.
        if (list != null && list.size() > 0) {
            list.clear();
        }

        DeviceEntity device = null;
        for (l_2 value : json.d()) {
            device = new DeviceEntity();
            device.loadJson(value);
            if (list != null) {
                list.add(device);
            }

        }
    }
}
