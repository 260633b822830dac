/*
 * Builds the inherited list of DashboardAlertEntity items from a JSON array of alerts, replacing
 * alerts from an earlier load.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DashboardAlertEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

/**
 * Alerts Api Service completion response model.
 *
 * @see BaseResponse
 */

public class FetchAlertResponse extends BaseResponse<DashboardAlertEntity> {

    @Override
    public void loadJson(JsonElement json) {

        // Returns before clearing, so a null payload leaves the previous alerts in place.
        if (JsonFieldReader.isNull(json))
            return;

        if (list != null && list.size() > 0) {
            list.clear();
        }

        DashboardAlertEntity alert;
        for (JsonElement value : json.getAsJsonArray()) {
            alert = new DashboardAlertEntity();
            alert.loadJson(value);
            // Each alert is parsed first and kept only when the inherited list exists.
            if (list != null) {
                list.add(alert);
            }

        }
    }
}
