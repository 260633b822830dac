/*
 * Declares the trip endpoints: creating trips, listing future trips, updating and deleting a
 * schedule, and starting, reporting driver arrival for and ending a trip. Create, list and update
 * return a MyTripResponse; all the others return a StringResponse.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.responses.MyTripResponse;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.body.CreateTripBody;
import com.brimebex.connectedcar.service.body.DriverArrivedBody;
import com.brimebex.connectedcar.service.body.UpdateTripBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface TripService {

    @POST("/api/v1/trips")
    ServiceCall<MyTripResponse> CreateTrip(@Body CreateTripBody createTripBody);

    @GET("/api/v1/trips/GetFutureTrips")
    ServiceCall<MyTripResponse> GetTrip();

    /**
     * Carries an UpdateTripBody. Its id is a String that fills {tripScheduleId}, while start,
     * arrival and end take an int tripId.
     */
    @PUT("/api/v1/trips/{tripScheduleId}")
    ServiceCall<MyTripResponse> UpdateTrip(@Path("tripScheduleId") String tripId, @Body UpdateTripBody tripBody);


    @DELETE("/api/v1/trips/{tripId}")
    ServiceCall<StringResponse> DeleteTrip(@Path("tripId") String tripId);

    /**
     * Start and end post to the trip path with no body; only the driver-arrival call sends one.
     */
    @POST("/api/v1/trips/{tripId}/start")
    ServiceCall<StringResponse> startTrip(@Path("tripId") int tripId);

    @POST("/api/v1/trips/{tripId}/DriverArrived")
    ServiceCall<StringResponse> driverArrived(@Path("tripId") int tripId, @Body DriverArrivedBody driverArrivedBody);

    @POST("/api/v1/trips/{tripId}/end")
    ServiceCall<StringResponse> endTrip(@Path("tripId") int tripId);


}
