package com.brimebex.connectedcar.responses;

import d.e.d.l_2;
import d.framework.core.service.response.BaseResponse;

/**
 * Change Phone Number completion response model.
 *
 * @see BaseResponse
 */

public class ChangePhoneNumberResponse extends BaseResponse {

    /**
     * Keeps its previous value when loadJson gets null.
     */
    private String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public void loadJson(l_2 json) {
        // A null response leaves the previous token untouched.
        if(json == null)
            return;
        securityToken = json.e().r("SecurityToken").g();
    }
}
