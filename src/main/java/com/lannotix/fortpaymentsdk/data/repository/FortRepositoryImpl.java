/*
 * Implements the repository by handing each operation to the injected FortDataSource. Four methods
 * return the data source's Single unchanged, with processData going to pay and validateData to
 * validate. Only complete3ds gets raw JSON back: its JsonObject is read by Gson into a
 * HashMap<String, Object>, and MapUtils builds the SdkResponse from that map.
 */
package com.lannotix.fortpaymentsdk.data.repository;

import com.lannotix.fortpaymentsdk.data.repository.datasource.FortDataSource;
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse;
import com.lannotix.fortpaymentsdk.domain.repository.FortRepository;
import com.lannotix.fortpaymentsdk.utils.InjectionUtils;
import com.lannotix.fortpaymentsdk.utils.MapUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class FortRepositoryImpl implements FortRepository {

    private final FortDataSource dataSource;

    public FortRepositoryImpl(FortDataSource dataSource) {
        this.dataSource = dataSource;
    }


    private final SdkResponse convertJsonObjectToSdkResponse(JsonObject jsonObject) {

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
        // HashMap<String, Object>; in such a map Gson reads JSON numbers as Double values.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        Gson provideGson$fortpayment_release = InjectionUtils.INSTANCE.provideGson$fortpayment_release();
        HashMap mapFromJson = (HashMap<String, ?>) provideGson$fortpayment_release.fromJson(jsonObject, type);

        return MapUtils.collectResponseFromHashMap(mapFromJson);
    }

    @Override
    public Single<SdkResponse> complete3ds(String sdkToken, String responseToken) {
        // The conversion runs on each subscription, once the JsonObject arrives; if the data
        // source emits an error, it passes through and the mapping never runs.
        Single<SdkResponse> sdkResponse = dataSource.complete3ds(sdkToken, responseToken).map(new Function<JsonObject, SdkResponse>() {
            @Override
            public final SdkResponse apply(JsonObject it) {
                FortRepositoryImpl fortRepositoryImpl = FortRepositoryImpl.this;
                return fortRepositoryImpl.convertJsonObjectToSdkResponse(it);
            }
        });
        return sdkResponse;
    }

    @Override
    public Single<SdkResponse> logData(SdkRequest body) {
        return dataSource.logData(body);
    }

    @Override
    public Single<SdkResponse> processData(SdkRequest body) {
        return dataSource.pay(body);
    }

    @Override
    public Single<String> validateCardNumber(SdkRequest body) {
        return dataSource.validateCardNumber(body);
    }

    @Override
    public Single<SdkResponse> validateData(SdkRequest body) {
        return dataSource.validate(body);
    }

}
