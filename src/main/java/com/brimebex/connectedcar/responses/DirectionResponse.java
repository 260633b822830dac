/*
 * Reads a route from a JSON object with a routes and legs layout. It keeps the first route's
 * encoded overview polyline and the display text of its first leg's duration and distance. All
 * three values are exposed only through getters.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class DirectionResponse extends BaseResponse {

    private String duration;
    private String distance;
    private String polyLine;

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getPolyLine() {
        return polyLine;
    }

    @Override
    public void loadJson(JsonElement json) {
        // polyLine is reset only when the inherited list has items. Duration and distance are
        // never reset, so earlier values remain if a later reply has no legs.
        if (list != null && list.size() > 0) {
            list.clear();
            polyLine = "";
        }
        if (JsonFieldReader.isNull(json))
            return;

        JsonObject object = json.getAsJsonObject();
        JsonArray jsonArray = JsonFieldReader.getArray(object, "routes");
        if (jsonArray != null && jsonArray.size() > 0) {
            // Only the first route is used; any alternatives are ignored.
            JsonObject route = JsonFieldReader.getObject(jsonArray, 0);
            if (route != null) {
                JsonObject overviewPolyline = JsonFieldReader.getObject(route, "overview_polyline");
                // Stores the encoded points string as received, without decoding it into
                // coordinates.
                polyLine = JsonFieldReader.getString(overviewPolyline, "points");

                JsonArray legArray = JsonFieldReader.getArray(route, "legs");
                if (legArray != null && legArray.size() > 0) {
                    JsonObject leg = legArray.get(0).getAsJsonObject();
                    // Takes the "text" member, so a duration object such as {"text":"15 mins"}
                    // yields "15 mins".
                    duration = JsonFieldReader.getString(JsonFieldReader.getObject(leg,"duration"), "text");
                    distance = JsonFieldReader.getString(JsonFieldReader.getObject(leg,"distance"), "text");
                }
            }
        }
    }
}
