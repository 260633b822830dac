/*
 * Holds the security token read from the "SecurityToken" field of the JSON object sent back for a
 * phone number change.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

/**
 * Change Phone Number completion response model.
 *
 * @see BaseResponse
 */

public class ChangePhoneNumberResponse extends BaseResponse {

    private String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public void loadJson(JsonElement json) {
        // Only a Java null skips parsing. Otherwise the field is read directly, with no default
        // value.
        if(json == null)
            return;
        securityToken = json.getAsJsonObject().get("SecurityToken").getAsString();
    }
}
