/*
 * Lists, adds, updates and deletes a driver's documents, with the driver id in every path. Adding
 * (POST) and updating (PUT) share the same v2 path and differ only in method and body type, while
 * listing and deleting use v1 paths.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.responses.DocumentsResponse;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DriverDocumentService {

    @GET("/api/v1/drivers/{driverId}/documents")
    ServiceCall<DocumentsResponse> getDriverDocuments(@Path("driverId") int driverId);



    @POST("/api/v2/drivers/{driverId}/document")
    ServiceCall<DocumentEntity> AddDocument(@Path("driverId") int driverId, @Body DocumentBody updateDocumentBody);

    @PUT("/api/v2/drivers/{driverId}/document")
    ServiceCall<DocumentEntity> UpdateDocument(@Path("driverId") int driverId, @Body UpdateDocumentBody updateDocumentBody);

    /**
     * The document id comes from the parameter named deviceId and fills the {documentIds} segment.
     * The reply is parsed as a DocumentEntity.
     */
    @DELETE("/api/v1/drivers/{driverId}/document/{documentIds}")
    ServiceCall<DocumentEntity> DeleteDocument(@Path("driverId") int driverId, @Path("documentIds") int deviceId);
}
