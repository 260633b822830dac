/*
 * Adds, updates and deletes documents attached to a vehicle, each request addressed by the numeric
 * vehicle id placed in the path, with the body type deciding what JSON is sent.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.POST;

public interface VehicleDocumentService
{

    @POST("/api/v1/vehicles/{vehicleId}/document")
    ServiceCall<DocumentEntity> AddDocument(@Path("vehicleId") int vehicleId, @Body DocumentBody body);

    @PUT("/api/v1/vehicles/{vehicleId}/document")
    ServiceCall<DocumentEntity> UpdateDocument(@Path("vehicleId") int vehicleId, @Body UpdateDocumentBody body);

    /**
     * documentIds is an int, so each call removes one document, e.g. vehicle 7 and document 3 give
     * /api/v1/vehicles/7/document/3.
     */
    @DELETE("/api/v1/vehicles/{vehicleId}/document/{documentIds}")
    ServiceCall<DocumentEntity> DeleteDocument(@Path("vehicleId") int vehicleId, @Path("documentIds") int documentIds);


}
