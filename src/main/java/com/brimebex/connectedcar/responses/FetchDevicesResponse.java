/*
 * Converts a JSON array of devices into DeviceEntity items in the inherited list, replacing
 * earlier contents.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DeviceEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class FetchDevicesResponse extends BaseResponse<DeviceEntity> {

    @Override
    public void loadJson(JsonElement json) {

        // Returns before the clear, so a null payload keeps the previous devices.
        if (JsonFieldReader.isNull(json))
            return;

        if (list != null && list.size() > 0) {
            list.clear();
        }

        DeviceEntity device = null;
        for (JsonElement value : json.getAsJsonArray()) {
            device = new DeviceEntity();
            device.loadJson(value);
            // Parsed devices are added only when the inherited list exists.
            if (list != null) {
                list.add(device);
            }

        }
    }
}
