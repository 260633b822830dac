/*
 * Builds a Retrofit implementation of FortEndpoint for a given base URL, backed by an OkHttp
 * client with 30-second write, read and connect timeouts. Each call builds a new client and
 * service and overwrites the static field, so callers always get a freshly built endpoint.
 */
package com.lannotix.fortpaymentsdk.data.network;

import com.lannotix.fortpaymentsdk.data.repository.datasource.FortEndpoint;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitClient {

    /**
     * Holds the endpoint built by the latest getInstance call; it is only read right after being
     * set.
     */
    private static FortEndpoint instance;

    public static final RetrofitClient INSTANCE = new RetrofitClient();

    /**
     * 30 seconds, and every use below pairs it with TimeUnit.SECONDS.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 30;

    private RetrofitClient() {
    }

    public final FortEndpoint getInstance(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.writeTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = builder.build();

        Retrofit.Builder builder2 = new Retrofit.Builder();
        builder2.baseUrl(baseUrl);
        builder2.client(okHttpClient);
        // Retrofit tries converter factories in the order they are added, so the scalars converter
        // handles String and primitive bodies before Gson takes the rest.
        builder2.addConverterFactory(ScalarsConverterFactory.create());
        // Lets FortEndpoint methods return RxJava 2 types such as Single.
        builder2.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder2.addConverterFactory(GsonConverterFactory.create());
        Object createService = builder2.build().create(FortEndpoint.class);
        instance = (FortEndpoint) createService;

        return (FortEndpoint) instance;
    }
}
