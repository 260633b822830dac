/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.model.SdkRequest, a missing part of the
 * payment SDK: a request to the payment gateway (validate, pay, log), as the parameters it sends.
 */
package com.lannotix.fortpaymentsdk.domain.model;

import java.util.HashMap;
import java.util.Map;

public final class SdkRequest {
    private final Map<String, Object> requestMap;

    public SdkRequest(Map<String, Object> requestMap) {
        this.requestMap = requestMap != null ? new HashMap<>(requestMap) : new HashMap<String, Object>();
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }
}
