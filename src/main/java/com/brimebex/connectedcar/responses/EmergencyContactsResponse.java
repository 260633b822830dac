/*
 * Reads emergency contacts from a JSON object holding an "EmergencyContactsList" array and a
 * "RemainingCount" number. Each contact is parsed into an EmergencyContactsEntity and added to the
 * inherited list. The count is stored separately and exposed through its getter and setter.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.EmergencyContactsEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.contract.BaseView;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class EmergencyContactsResponse extends BaseResponse<EmergencyContactsEntity> {

    BaseView controller;
    /**
     * Set from "RemainingCount" on each non-null load, even when the contact array is empty.
     */
    int remainingCount;

    @Override
    public void loadJson(JsonElement json) {
        if (JsonFieldReader.isNull(json))
            return;

        // The old contacts are cleared before parsing, so the list reflects only this payload.
        if (list != null && list.size() > 0) {
            list.clear();
        }

        JsonObject jsonPayload = json.getAsJsonObject();

        JsonArray jsonArray = JsonFieldReader.getArray(jsonPayload, "EmergencyContactsList");
        // Read before the empty check, so a reply with no contacts still updates the count.
        remainingCount = JsonFieldReader.getInt(jsonPayload, "RemainingCount") ;

        // An empty or missing array leaves the list cleared and stops here.
        if (JsonFieldReader.isEmpty(jsonArray)) {
            return;
        }

        EmergencyContactsEntity emergencyContactsEntity;
        for (JsonElement value : jsonArray) {
            emergencyContactsEntity = new EmergencyContactsEntity();
            emergencyContactsEntity.loadJson(value);
            if (list != null) {
                list.add(emergencyContactsEntity);
            }
        }
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }
}
