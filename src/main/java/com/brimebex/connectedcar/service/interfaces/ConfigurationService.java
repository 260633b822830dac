/*
 * Declares the Retrofit GET endpoints for the configuration set, the display messages of a
 * provider and the latest app version. Each one returns a ServiceCall typed to its response.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.responses.AppVersionResponse;
import com.brimebex.connectedcar.responses.ConfigurationResponse;
import com.brimebex.connectedcar.responses.DisplayMessageResponse;

import d.f.a.service.ServiceCall;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConfigurationService {

    @GET("/api/v1/Configurations")
    ServiceCall<ConfigurationResponse> configurations();

    @GET("/api/v1/Configurations/DisplayMessages")
    ServiceCall<DisplayMessageResponse> displayMessages(@Query("provider") String provider);

    /**
     * Both path segments come from the arguments: appName "x" and osName "android" request
     * /api/v1/appVersions/x/os/android.
     */
    @GET("/api/v1/appVersions/{appName}/os/{osName}")
    ServiceCall<AppVersionResponse> getLastAppVersion(@Path("appName") String appName, @Path("osName") String osName);
}
