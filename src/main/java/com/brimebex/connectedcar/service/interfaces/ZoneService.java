/*
 * Creates, lists, updates and deletes zones under /api/v1/zones, and fetches the vehicle brand
 * list; create, update and delete all reply with a StringResponse.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.responses.BrandResponse;
import com.brimebex.connectedcar.responses.FetchZonesResponse;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.body.ZoneBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ZoneService
{
    @GET("/api/v1/zones")
    ServiceCall<FetchZonesResponse> FetchZones();


    @POST("/api/v1/zones")
    ServiceCall<StringResponse> CreateZone(@Body ZoneBody body);

    @PUT("/api/v1/zones/{zoneId}")
    ServiceCall<StringResponse> UpdateZone(@Path("zoneId") int zoneId, @Body ZoneBody body);

    /**
     * Deletion takes the ids as one string in the path, while UpdateZone addresses a single int
     * zoneId.
     */
    @DELETE("/api/v1/zones/{zoneIds}")
    ServiceCall<StringResponse> DeleteZone(@Path("zoneIds") String zoneIds);

    @GET("/api/v1/vehicles/brand")
    ServiceCall<BrandResponse> FetchBrands();

}
