/*
 * Maps device listing, creation, update and deletion to REST calls. Creation and update send a
 * body object and read back a DeviceEntity.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.responses.FetchDevicesResponse;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.body.CreateDeviceBody;
import com.brimebex.connectedcar.service.body.UpdateDeviceBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DeviceService {

    @GET("/api/v2/devices")
    ServiceCall<FetchDevicesResponse> fetchDevices();

    @POST("/api/v2/devices")
    ServiceCall<DeviceEntity> AddDevice(@Body CreateDeviceBody createDeviceBody);

    @PUT("/api/v2/devices/{deviceId}")
    ServiceCall<DeviceEntity> UpdateDevice(@Path("deviceId") int deviceId, @Body UpdateDeviceBody updateDeviceBody);

    /**
     * Deletion uses a v1 path while the other three calls use v2. It takes all of its ids as one
     * String, which Retrofit URL-encodes into a single path segment.
     */
    @DELETE("/api/v1/devices/{deviceIds}")
    ServiceCall<StringResponse> DeleteDevice(@Path("deviceIds") String deviceIds);
}
