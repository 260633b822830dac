/*
 * Parses a single JSON object into one GetDtcDetails with Gson and keeps it as the only entry of
 * the inherited list.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.GetDtcDetails;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class GetDtcDetailsResponse extends BaseResponse<GetDtcDetails> {

    @Override
    public void loadJson(JsonElement element) {

        if (JsonFieldReader.isNull(element)) return;

        if (list != null && list.size() > 0) list.clear();

        Gson gson = new Gson();

        // The payload is read as one object rather than an array, so the list holds at most one
        // item after each call.
        GetDtcDetails getDtcDetails = gson.fromJson(element, GetDtcDetails.class);

        list.add(getDtcDetails);
    }
}
