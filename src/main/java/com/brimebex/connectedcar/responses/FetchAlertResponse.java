package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DashboardAlertEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

/**
 * Alerts Api Service completion response model.
 *
 * @see BaseResponse
 */

public class FetchAlertResponse extends BaseResponse<DashboardAlertEntity> {

    @Override
    public void loadJson(l_2 json) {

        // Returns before clearing, so null json keeps the previous alerts.
        if (JsonFieldReader.isNull(json))
            return;

        // Refilled in payload order; a null list is skipped rather than created.
        if (list != null && list.size() > 0) {
            list.clear();
        }

        DashboardAlertEntity alert;
        for (l_2 value : json.d()) {
            alert = new DashboardAlertEntity();
            alert.loadJson(value);
            if (list != null) {
                list.add(alert);
            }

        }
    }
}
