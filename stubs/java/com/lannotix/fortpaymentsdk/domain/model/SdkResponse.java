/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.model.SdkResponse, a missing part of the
 * payment SDK: the payment gateway's answer, as the fields it sent (utils.MapUtils builds it from
 * the answer's JSON). It counts as paid only when the gateway's "status" says STATUS_SUCCESS.
 */
package com.lannotix.fortpaymentsdk.domain.model;

import java.util.HashMap;
import java.util.Map;

public final class SdkResponse {
    public static final String KEY_STATUS = "status";
    public static final String KEY_RESPONSE_MESSAGE = "response_message";
    public static final String STATUS_SUCCESS = "success";

    private final Map<String, Object> responseMap;

    public SdkResponse(Map<String, ?> responseMap) {
        this.responseMap = responseMap != null ? new HashMap<String, Object>(responseMap) : new HashMap<String, Object>();
    }

    public Map<String, Object> getResponseMap() {
        return responseMap;
    }

    public String getStatus() {
        Object status = responseMap.get(KEY_STATUS);
        return status != null ? status.toString() : null;
    }

    public String getResponseMessage() {
        Object message = responseMap.get(KEY_RESPONSE_MESSAGE);
        return message != null ? message.toString() : null;
    }

    public boolean isSuccess() {
        return STATUS_SUCCESS.equals(getStatus());
    }
}
