/*
 * Turns a "lat,lng" coordinate string into an address through the Google Geocoding endpoint; the
 * absolute URL bypasses the base URL, and the caller passes language and key on every call.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.responses.LocationResponse;

import d.f.a.service.ServiceCall;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UtilService {
    @GET("https://maps.googleapis.com/maps/api/geocode/json")
    ServiceCall<LocationResponse> getAddress(@Query("latlng") String location,
                                             @Query("language") String language, @Query("key") String googleMapApiKey);
}
