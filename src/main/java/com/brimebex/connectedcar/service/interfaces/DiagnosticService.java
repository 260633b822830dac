/*
 * Declares the vehicle fault endpoints: current faults, paged history, starting an inspection,
 * deleting one fault, fault details and a report download. Every call except the report returns a
 * ServiceCall; the report returns a plain Retrofit Call of the raw ResponseBody.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.responses.GetDiagnosticFaultyResponse;
import com.brimebex.connectedcar.responses.GetDiagnosticHistoryResponse;
import com.brimebex.connectedcar.responses.GetDtcDetailsResponse;
import com.brimebex.connectedcar.service.body.StartInspectionBody;

import d.f.a.service.ServiceCall;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface DiagnosticService {

    @GET("/api/v1/dtc/faulty/vehicle/{vehicleId}")
    ServiceCall<GetDiagnosticFaultyResponse> getDiagnosticFaults(@Path("vehicleId") int vehicleId);

    @POST("/api/v1/dtc/inspection")
    ServiceCall<Void> startInspection(@Body StartInspectionBody body);

    /**
     * The parameter names do not match their query keys: newestFirst fills "page" and page fills
     * "size". Callers therefore pass the page number first and the page size second.
     */
    @GET("/api/v1/dtc/history/{vehicleId}")
    ServiceCall<GetDiagnosticHistoryResponse> getDiagnosticHistory(@Path("vehicleId") int vehicleId,
                                                                   @Query("page") int newestFirst,
                                                                   @Query("size") int page);

    @DELETE("/api/v1/dtc/{faultValue}/vehicle/{vehicleId}")
    ServiceCall<Void> deleteDTCFault(@Path("faultValue") String faultValue,
                                     @Path("vehicleId") long vehicleId);

    @GET("/api/v1/dtc/report/{dtcId}")
    @Streaming()
    Call<ResponseBody> getDiagnosticReport(@Path("dtcId") long dtcId);

    @GET("/api/v1/dtc/details/{faultValue}")
    ServiceCall<GetDtcDetailsResponse> getDtcDetails(@Path("faultValue") String faultValue);

}
