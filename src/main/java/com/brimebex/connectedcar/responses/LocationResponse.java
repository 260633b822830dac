/*
 * Keeps one address string: the "formatted_address" of the first entry in the payload's "results"
 * array.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class LocationResponse extends BaseResponse {
    /**
     * Stays null until a payload with a non-empty results array is loaded, and a later call
     * without results keeps the old value.
     */
    String address;

    public String getAddress() {
        return address;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (element == null) return;
        JsonArray results = JsonFieldReader.getArray(element.getAsJsonObject(), "results");
        if (results != null && results.size() > 0) {
            // Only index 0 is read, so for results
            // [{"formatted_address":"A"},{"formatted_address":"B"}] the address becomes "A".
            address = JsonFieldReader.getString(results.get(0).getAsJsonObject(), "formatted_address");
        }
    }
}
