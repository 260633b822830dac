/*
 * Parses a top-level JSON array of rides into SingleRideEntity items and counts the ones whose
 * status StatusChecks.isActive accepts.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.icons.StatusChecks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class RidesResponse extends BaseResponse {
    /**
     * Number of active rides counted by loadJson, read through getPendingRides.
     */
    private int pendingRides;

    public int getPendingRides() {
        return pendingRides;
    }

    @Override
    public void loadJson(JsonElement element) {

        if (JsonFieldReader.isNull(element)) return;

        if (this.list != null && !this.list.isEmpty()) this.list.clear();

        JsonArray array = element.getAsJsonArray();
        for (JsonElement jsonElement : array) {
            SingleRideEntity entity = new SingleRideEntity();
            entity.loadJson(jsonElement);
            if (this.list != null)
                this.list.add(entity);
            // The count is taken even when list is null, so every parsed ride is checked. For
            // example, three rides with two active statuses add 2.
            if (StatusChecks.isActive(entity.getStatus())) pendingRides++;
        }
    }
}
