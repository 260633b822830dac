/*
 * Collects the driver and ride endpoints: driver list, lookup and update, available drivers,
 * violation pages, current ride requests, single ride lookup, ride requests, rider feedback, the
 * driver dashboard and vehicle assignment. Every method returns a ServiceCall typed to its
 * response, and every path id is an int.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.DriverDashboardEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.responses.DriversResponse;
import com.brimebex.connectedcar.responses.FetchAlertResponse;
import com.brimebex.connectedcar.responses.RideResponse;
import com.brimebex.connectedcar.responses.RidesResponse;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.BodyRiderFeeback;
import com.brimebex.connectedcar.service.body.AvailableDriversBody;
import com.brimebex.connectedcar.service.body.BodyRequestRide;
import com.brimebex.connectedcar.service.body.DriverUpdateBody;
import com.brimebex.connectedcar.service.body.VehicleAssignmentBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DriverService {

    @GET("/api/v2/drivers")
    ServiceCall<DriversResponse> AllDrivers();

    @GET("/api/v2/drivers/{driverId}")
    ServiceCall<DriverEntity> getDriverById(@Path("driverId") int driverId);

    @PUT("/api/v2/drivers/{driverId}")
    ServiceCall<DriverEntity> updateDriver(@Path("driverId") int driverId, @Body DriverUpdateBody driverUpdateBody);

    @GET("/api/v1/drivers/{driverId}/zoneViolation")
    ServiceCall<FetchAlertResponse> FetchZoneAlert(@Path("driverId") int driverId, @Query("pageNo") Integer pageNo, @Query("pageSize") Integer pageSize);

    /**
     * Uses PUT with an AvailableDriversBody and reads back the same DriversResponse type that
     * AllDrivers returns.
     */
    @PUT("/api/v1/drivers/GetAvailableDriversData")
    ServiceCall<DriversResponse> getAvailableDrivers(@Body AvailableDriversBody availableDriversBody);

    @GET("/api/v1/ride/currentriderequest")
    ServiceCall<RidesResponse> getCurrentRides();

    /**
     * Uses the same GET path and response type as RideService.GetRideByID.
     */
    @GET("/api/v1/ride/{rideId}")
    ServiceCall<SingleRideEntity> getRideById(@Path("rideId") int rideId);

    @POST("/api/v1/ride")
    ServiceCall<RideResponse> requestRide(@Body BodyRequestRide bodyRideRequest);

    @GET("/api/v1/drivers/{driverId}/behavioralViolation")
    ServiceCall<FetchAlertResponse> FetchDriverBehavioralViolation(@Path("driverId") int driverId, @Query("pageNo") Integer pageNo, @Query("pageSize") Integer pageSize);

    @POST("/api/v1/ride/{rideId}/riderFeedback")
    ServiceCall<StringResponse> riderFeeback(@Path("rideId") int rideId, @Body BodyRiderFeeback riderFeedback);

    @GET("/api/v1/drivers/Dashboard")
    ServiceCall<DriverDashboardEntity> fetchDriverDashboard();


    /**
     * Sends a VehicleAssignmentBody to a Users path rather than a drivers path, and reads the
     * reply as a DriverEntity.
     */
    @PUT("/api/v1/Users/Vehicles")
    ServiceCall<DriverEntity> updateVehicleAssignment(@Body VehicleAssignmentBody assignmentBody);

}
