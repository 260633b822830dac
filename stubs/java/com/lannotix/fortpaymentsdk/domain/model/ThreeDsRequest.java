/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.model.ThreeDsRequest, a missing part of the
 * payment SDK. Written from its caller (presentation.threeds.ThreeDsViewModel): the SDK token and
 * the response_token of the 3-D Secure redirect, which CompleteThreeDsUseCase sends to complete
 * the payment.
 */
package com.lannotix.fortpaymentsdk.domain.model;

public final class ThreeDsRequest {
    private final String sdkToken;
    private final String responseToken;

    public ThreeDsRequest(String sdkToken, String responseToken) {
        this.sdkToken = sdkToken;
        this.responseToken = responseToken;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getResponseToken() {
        return responseToken;
    }
}
