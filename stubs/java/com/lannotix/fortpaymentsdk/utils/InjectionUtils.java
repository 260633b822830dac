/*
 * Stand-in for com.lannotix.fortpaymentsdk.utils.InjectionUtils, a missing part of the payment
 * SDK: it provides the SDK's parts. Written from its caller (data.repository.FortRepositoryImpl,
 * provideGson$fortpayment_release) and from what the SDK's first-commit parts need to run: a
 * FortRepository over a FortDataSource, the payment gateway.
 * The payment gateway is not to be had here, so the gateway it provides is a stand-in that
 * answers unpaid: every payment, validation and 3-D Secure completion comes back with status
 * "unpaid", and card validation fails. Only a test's own call to setFortDataSource can put another
 * gateway in its place.
 */
package com.lannotix.fortpaymentsdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lannotix.fortpaymentsdk.data.repository.FortRepositoryImpl;
import com.lannotix.fortpaymentsdk.data.repository.datasource.FortDataSource;
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

public final class InjectionUtils {

    public static final InjectionUtils INSTANCE = new InjectionUtils();

    static final String STATUS_UNPAID = "unpaid";
    static final String MESSAGE_UNPAID = "The payment was not completed.";

    private final Gson gson = new Gson();
    private FortDataSource dataSource = new UnpaidGateway();

    private InjectionUtils() {
    }

    public final Gson provideGson$fortpayment_release() {
        return gson;
    }

    /** The repository over the current payment gateway. */
    public final FortRepository provideFortRepository() {
        return new FortRepositoryImpl(dataSource);
    }

    /**
     * For tests only: puts the test's own gateway in place of the one that answers unpaid; null
     * puts that one back.
     */
    public final void setFortDataSource(FortDataSource dataSource) {
        this.dataSource = dataSource != null ? dataSource : new UnpaidGateway();
    }

    /** The payment gateway's stand-in: nothing is ever paid. */
    private static final class UnpaidGateway implements FortDataSource {

        private static Map<String, Object> unpaid() {
            Map<String, Object> answer = new HashMap<>();
            answer.put(SdkResponse.KEY_STATUS, STATUS_UNPAID);
            answer.put(SdkResponse.KEY_RESPONSE_MESSAGE, MESSAGE_UNPAID);
            return answer;
        }

        @Override
        public Single<JsonObject> complete3ds(String sdkToken, String responseToken) {
            JsonObject answer = new JsonObject();
            answer.addProperty(SdkResponse.KEY_STATUS, STATUS_UNPAID);
            answer.addProperty(SdkResponse.KEY_RESPONSE_MESSAGE, MESSAGE_UNPAID);
            return Single.just(answer);
        }

        @Override
        public Single<SdkResponse> logData(SdkRequest body) {
            return Single.just(new SdkResponse(unpaid()));
        }

        @Override
        public Single<SdkResponse> pay(SdkRequest body) {
            return Single.just(new SdkResponse(unpaid()));
        }

        @Override
        public Single<SdkResponse> validate(SdkRequest body) {
            return Single.just(new SdkResponse(unpaid()));
        }

        @Override
        public Single<String> validateCardNumber(SdkRequest body) {
            return Single.error(new IllegalStateException(MESSAGE_UNPAID));
        }
    }
}
