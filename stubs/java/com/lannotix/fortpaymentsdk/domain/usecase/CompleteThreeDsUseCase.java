/*
 * Stand-in for com.lannotix.fortpaymentsdk.domain.usecase.CompleteThreeDsUseCase, a missing part
 * of the payment SDK. Written from its callers (presentation.threeds.ThreeDsViewModel and its
 * Factory): completes the 3-D Secure step through the repository and hands back its answer as a
 * Result.
 */
package com.lannotix.fortpaymentsdk.domain.usecase;

import com.lannotix.fortpaymentsdk.domain.model.Result;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;
import com.lannotix.fortpaymentsdk.domain.model.ThreeDsRequest;
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class CompleteThreeDsUseCase implements UseCase<ThreeDsRequest, Single<Result>> {
    private final FortRepository repository;

    public CompleteThreeDsUseCase(FortRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<Result> execute(ThreeDsRequest params) {
        return repository.complete3ds(params.getSdkToken(), params.getResponseToken())
                .map(new Function<SdkResponse, Result>() {
                    @Override
                    public Result apply(SdkResponse response) {
                        return new Result.Success(response);
                    }
                });
    }
}
