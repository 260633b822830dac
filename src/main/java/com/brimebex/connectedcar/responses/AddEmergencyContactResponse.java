package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

/**
 * Add Emergency Contact completion response model.
 *
 * @see BaseResponse
 */

public class AddEmergencyContactResponse extends BaseResponse {
    /**
     * Nothing from the body is kept; this response has no fields of its own.
     */
    @Override
    public void loadJson(JsonElement json) {

    }
}
