/*
 * Reads the whole payload as a single JSON string and keeps it as the SDK token.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonElement;
import d.f.a.service.response.BaseResponse;

public class SubscriptionSdkTokenResponse extends BaseResponse {
    private String sdkToken;

    public String getSdkToken() {
        return sdkToken;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (element == null) return;

        // For a JSON object payload, getAsString throws UnsupportedOperationException, so the body
        // is expected to be a bare string.
        sdkToken = element.getAsString();
    }
}
