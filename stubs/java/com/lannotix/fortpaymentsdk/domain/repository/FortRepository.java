/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.repository.FortRepository, a missing part of the
 * payment SDK. Written from its implementation in the first commit
 * (data.repository.FortRepositoryImpl): the payment gateway's calls.
 */
package com.lannotix.fortpaymentsdk.domain.repository;

import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;

import io.reactivex.Single;

public interface FortRepository {
    Single<SdkResponse> complete3ds(String sdkToken, String responseToken);

    Single<SdkResponse> logData(SdkRequest body);

    Single<SdkResponse> processData(SdkRequest body);

    Single<String> validateCardNumber(SdkRequest body);

    Single<SdkResponse> validateData(SdkRequest body);
}
