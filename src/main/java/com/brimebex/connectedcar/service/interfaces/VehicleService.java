/*
 * Declares Retrofit endpoints for registering, listing, editing and deleting vehicles, plus daily
 * summaries, calendar and unplanned history, and dashboard alerts. The signup call combines
 * provider, token and otp query values with a body and returns a User, unlike the plain add call,
 * which returns a VehicleEntity. Alert and history listings are paged through pageNo and pageSize
 * query values.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.responses.DailySummaryResponse;
import com.brimebex.connectedcar.responses.FetchAlertResponse;
import com.brimebex.connectedcar.responses.FetchVehiclesResponse;
import com.brimebex.connectedcar.responses.VehicleHistoryResponse;
import com.brimebex.connectedcar.service.body.CreateVehicleBody;
import com.brimebex.connectedcar.service.body.CreateVehicleSignUpBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VehicleService
{
    /**
     * The otp travels as a query parameter next to provider and token rather than inside the body.
     */
    @POST("/api/v3/signUpDevice")
    ServiceCall<User> AddVehicleSignUp(@Query("provider") String provider, @Query("token") String token,
                                       @Query("otp") String otp, @Body CreateVehicleSignUpBody body);

    @GET("/api/v1/vehicles")
    ServiceCall<FetchVehiclesResponse> FetchVehicle();

    @POST("/api/v1/vehicles")
    ServiceCall<VehicleEntity> AddVehicle(@Body CreateVehicleBody body);

    @PUT("/api/v1/vehicles/{vehicleId}")
    ServiceCall<VehicleEntity> UpdateVehicle(@Path("vehicleId") int vehicleId, @Body CreateVehicleBody body);

    /**
     * Several ids can travel as one string in the path segment, formatted by the caller.
     */
    @DELETE("/api/v1/vehicles/{vehicleIds}")
    ServiceCall<VehicleEntity> DeleteVehicle(@Path("vehicleIds") String vehicleId);

    @GET("/api/v1/vehicles/DailySummary")
    ServiceCall<DailySummaryResponse> getVehicleDailySummary(@Query("vehicleId") int vehicleId);

    /**
     * Query names are sent exactly as written, with capital letters, unlike the lowercase
     * vehicleId of getVehicleDailySummary; the date strings are passed through unchanged.
     */
    @GET("/api/v1/vehicles/VehicleCalendarHistory")
    ServiceCall<VehicleHistoryResponse> getVehicleHistory(@Query("VehicleId") int vehicleId, @Query("StartDate") String StartDate,
                                                          @Query("EndDate") String EndDate);
    /**
     * Both alert methods hit the same endpoint; this one sends no date or alert filters, and its
     * primitive ints are always sent, even when 0.
     */
    @GET("/api/v3/vehicles/DashboardAlert")
    ServiceCall<FetchAlertResponse> FetchVehicleDashboardAlerts(@Query("lastRecordId") int lastRecordId,
                                                                @Query("vehicleIds") String vehicleId,@Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);
    /**
     * Adds a date range and alert id filter to the dashboard alert request; a null string among
     * these is left out of the query.
     */
    @GET("/api/v3/vehicles/DashboardAlert")
    ServiceCall<FetchAlertResponse> fetchFilterVehicleAlerts(@Query("lastRecordId") int lastRecordId,
                                                                @Query("startDate") String  startDate,
                                                                @Query("endDate") String endDate,
                                                                @Query("vehicleIds") String vehicleIds,
                                                                @Query("alertIds") String alertIds,@Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);
    /**
     * Boxed paging values can be null, which drops them from the URL, e.g.
     * FetchUnplannedHistory(5, null, null) requests only ?VehicleId=5.
     */
    @GET("/api/v1/vehicles/VehicleUnPlannedHistory")
    ServiceCall<VehicleHistoryResponse> FetchUnplannedHistory(@Query("VehicleId") int vehicleId,
                                                              @Query("pageNo") Integer pageNo,
                                                              @Query("pageSize") Integer pageSize);

}
