/*
 * Covers maintenance events. One call fetches the categories with no vehicle, and every other call
 * is scoped by a vehicle id in the path. Create and update send an EventBody, and get, create and
 * update return a MaintenanceEventEntity; mark-complete and delete return a plain String.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.responses.MaintenanceCategoryResponse;
import com.brimebex.connectedcar.responses.MaintenanceEventListResponse;
import com.brimebex.connectedcar.service.body.EventBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EventService {

    @GET("/api/v1/maintenanceevents")
    ServiceCall<MaintenanceCategoryResponse> getMaintenanceCategory();

    @GET("/api/v1/vehicles/{vehicleId}/maintenanceevents")
    ServiceCall<MaintenanceEventListResponse> getEvents(@Path("vehicleId") int vehicleId);

    @POST("/api/v1/vehicles/{vehicleId}/maintenanceevents")
    ServiceCall<MaintenanceEventEntity> createEvent(@Path("vehicleId") int vehicleId, @Body EventBody maintenanceBody);

    @GET("/api/v1/vehicles/{vehicleId}/maintenanceevents/{maintenanceEventId}")
    ServiceCall<MaintenanceEventEntity> getEventByEventId(@Path("vehicleId") int vehicleId, @Path("maintenanceEventId") int maintenanceEventId);

    /**
     * Update and delete use the same URL as getEventByEventId and differ only in HTTP method.
     */
    @PUT("/api/v1/vehicles/{vehicleId}/maintenanceevents/{maintenanceEventId}")
    ServiceCall<MaintenanceEventEntity> updateEvent(@Path("vehicleId") int vehicleId, @Path("maintenanceEventId") int maintenanceEventId, @Body EventBody maintenanceBody);

    /**
     * Completion is a PUT with no body to the event path plus "/completed"; vehicle 4 and event 9
     * give /api/v1/vehicles/4/maintenanceevents/9/completed.
     */
    @PUT("/api/v1/vehicles/{vehicleId}/maintenanceevents/{maintenanceEventId}/completed")
    ServiceCall<String> markCompletedEvent(@Path("vehicleId") int vehicleId, @Path("maintenanceEventId") int maintenanceEventId);

    @DELETE("/api/v1/vehicles/{vehicleId}/maintenanceevents/{maintenanceEventId}")
    ServiceCall<String> deleteEvent(@Path("vehicleId") int vehicleId, @Path("maintenanceEventId") int maintenanceEventId);


}
