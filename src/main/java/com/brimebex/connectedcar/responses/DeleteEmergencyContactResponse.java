package com.brimebex.connectedcar.responses;

import d.e.d.l_2;
import d.framework.core.service.response.BaseResponse;

public class DeleteEmergencyContactResponse extends BaseResponse {
    /**
     * Nothing from the body is kept; this response has no fields of its own.
     */
    @Override
    public void loadJson(l_2 json) {

    }
}
