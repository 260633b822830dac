package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.EmergencyContactsEntity;

import d.e.d.i_2;
import d.e.d.l_2;
import d.e.d.o;
import d.f.a.contract.BaseView;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class EmergencyContactsResponse extends BaseResponse<EmergencyContactsEntity> {

    BaseView controller;
    int remainingCount;

    @Override
    public void loadJson(l_2 json) {
        // Null json keeps both the previous list and the remaining count.
        if (JsonFieldReader.isNull(json))
            return;

        if (list != null && list.size() > 0) {
            list.clear();
        }

        o jsonPayload = json.e();

        i_2 jsonArray = JsonFieldReader.getArray(jsonPayload, "EmergencyContactsList");
        // Read before the empty check, so the count updates even when no contacts come back.
        remainingCount = JsonFieldReader.getInt(jsonPayload, "RemainingCount") ;

        // An empty contacts array leaves the list cleared.
        if (JsonFieldReader.isEmpty(jsonArray)) {
            return;
        }

        EmergencyContactsEntity emergencyContactsEntity;
        for (l_2 value : jsonArray) {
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
