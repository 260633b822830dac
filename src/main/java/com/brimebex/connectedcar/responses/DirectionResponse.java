package com.brimebex.connectedcar.responses;

import d.e.d.i_2;
import d.e.d.l_2;
import d.e.d.o;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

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

    /**
     * The list and polyLine are reset only when the list held items. Duration and distance are
     * never reset, so a load without legs keeps earlier values.
     */
    @Override
    public void loadJson(l_2 json) {
        if (list != null && list.size() > 0) {
            list.clear();
            polyLine = "";
        }
        if (JsonFieldReader.isNull(json))
            return;

        o object = json.e();
        // Only the first route and its first leg are read. Points come from the route's
        // "overview_polyline", and duration and distance text come from the leg.
        i_2 jsonArray = JsonFieldReader.getArray(object, "routes");
        if (jsonArray != null && jsonArray.size() > 0) {
            o route = JsonFieldReader.getObject(jsonArray, 0);
            if (route != null) {
                o overviewPolyline = JsonFieldReader.getObject(route, "overview_polyline");
                polyLine = JsonFieldReader.getString(overviewPolyline, "points");

                i_2 legArray = JsonFieldReader.getArray(route, "legs");
                if (legArray != null && legArray.size() > 0) {
                    o leg = legArray.p(0).e();
                    duration = JsonFieldReader.getString(JsonFieldReader.getObject(leg,"duration"), "text");
                    distance = JsonFieldReader.getString(JsonFieldReader.getObject(leg,"distance"), "text");
                }
            }
        }
    }
}
