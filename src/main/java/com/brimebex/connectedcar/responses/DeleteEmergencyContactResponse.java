/*
 * Response type whose loadJson ignores the payload, so nothing is read from the reply.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

public class DeleteEmergencyContactResponse extends BaseResponse {
    @Override
    public void loadJson(JsonElement json) {

    }
}
