/*
 * A response type that reads nothing from the payload; loadJson does nothing whatever it receives.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

public class StringResponse extends BaseResponse {
    @Override
    public void loadJson(JsonElement element) {
        //always empty
    }
}
