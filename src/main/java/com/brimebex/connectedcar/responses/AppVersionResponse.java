/*
 * Collects version strings from the "Versions" array of the first object in a JSON array, into a
 * list created empty in the constructor.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AppVersionResponse extends BaseResponse {

    private List<String> mVersionList;

    public AppVersionResponse() {
        mVersionList = new ArrayList<>();
    }

    public List<String> getVersionList() {
        return mVersionList;
    }

    @Override
    public void loadJson(JsonElement json) {
        // A null payload leaves the list exactly as it was.
        if (JsonFieldReader.isNull(json))
            return;

        JsonArray array = json.getAsJsonArray();
        if (array != null && array.size() > 0) {
            // Only the first element is read; for example, [{"Versions":["1.0","1.1"]}] yields the
            // list ["1.0","1.1"].
            JsonObject dataObject = array.get(0).getAsJsonObject();

            JsonArray jsonArray = dataObject.getAsJsonArray("Versions");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // The list is never cleared, so a second loadJson call appends to the earlier
                    // results.
                    mVersionList.add(jsonArray.get(i).getAsString());
                }
            }
        }
    }
}
