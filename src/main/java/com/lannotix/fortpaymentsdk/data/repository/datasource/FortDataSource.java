/*
 * Declares the remote operations the repository calls, each returning an RxJava Single that emits
 * one result or an error.
 */
package com.lannotix.fortpaymentsdk.data.repository.datasource;

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import com.google.gson.JsonObject;

import io.reactivex.Single;

public interface FortDataSource {
    /**
     * Emits raw JSON, which the caller converts itself.
     */
    Single<JsonObject> complete3ds(String sdkToken, String responseToken);
    Single<SdkResponse> logData(SdkRequest body);
    Single<SdkResponse> pay(SdkRequest body);
    Single<SdkResponse> validate(SdkRequest body);

    /**
     * Emits a plain String rather than an SdkResponse.
     */
    Single<String> validateCardNumber(SdkRequest body);
}
