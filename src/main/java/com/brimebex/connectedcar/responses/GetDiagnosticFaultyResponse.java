/*
 * Deserialises a JSON array of diagnostic fault records with Gson into DtcReportDtcFaultsEntity
 * objects and copies them into the inherited list. Entries from an earlier call are replaced. When
 * JsonFieldReader.isNull reports the element, the method returns before clearing, so the old
 * entries remain.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.Arrays;
import java.util.List;

public class GetDiagnosticFaultyResponse extends BaseResponse<DtcReportDtcFaultsEntity> {
    @Override
    public void loadJson(JsonElement element) {

        if (JsonFieldReader.isNull(element)) return;

        if (list != null && list.size() > 0) list.clear();

        Gson gson = new Gson();

        // Gson maps the whole array in one call, and Arrays.asList gives a fixed-size view over
        // it, so each item is then appended to the inherited list.
        List<DtcReportDtcFaultsEntity> savedResponse =
                Arrays.asList(gson.fromJson(element.getAsJsonArray(), DtcReportDtcFaultsEntity[].class));

        //loop through the above response and map the designated entity to the array
        for (int i = 0; i < savedResponse.size(); i++) {
            list.add(savedResponse.get(i));
        }
    }
}
