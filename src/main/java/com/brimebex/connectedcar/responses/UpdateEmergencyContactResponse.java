/*
 * A response type whose loadJson reads nothing, leaving the object unchanged whatever the payload.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

public class UpdateEmergencyContactResponse extends BaseResponse {
    @Override
    public void loadJson(JsonElement element) {

    }
}
