/*
 * Fetches trip details and single rides, and posts a driver's feedback for a ride. Each call
 * returns a ServiceCall of its response type.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.TripDetailEntity;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.body.BodyDriverFeedback;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RideService {

    /**
     * The path ends in the literal text "tripId" and the id goes in the query string, so tripId 8
     * requests /api/v1/trips/tripId?tripId=8.
     */
    @GET("/api/v1/trips/tripId")
    ServiceCall<TripDetailEntity> getTripDetail(@Query("tripId") int tripId);

    @GET("/api/v1/ride/{rideId}")
    ServiceCall<SingleRideEntity> GetRideByID(@Path("rideId") int rideId);

    @POST("/api/v1/ride/{rideId}/DriverFeedback")
    ServiceCall<StringResponse> driverFeedback(@Path("rideId") int rideId, @Body BodyDriverFeedback bodyDriverFeedback);

}
