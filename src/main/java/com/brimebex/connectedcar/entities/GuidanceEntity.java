/*
 * Holds one nearby place parsed from a JSON result with name, place_id, vicinity and
 * geometry.location keys, and exposes its coordinates as a LatLng for map use. Distance is filled
 * afterwards through setDistance; type has no setter and loadJson never sets it.
 */
package com.brimebex.connectedcar.entities;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

public class GuidanceEntity extends BaseEntity {
    private String placeId;
    private String name;
    private String address;
    private double lat;
    private double lng;
    private String type;
    private double distance;

    @Override
    public void loadJson(JsonElement container) {
        if (container == null) return;

        JsonObject payload = container.getAsJsonObject();
        if (payload != null) {
            name = JsonFieldReader.getString(payload, "name");
            placeId = JsonFieldReader.getString(payload, "place_id");
            address = JsonFieldReader.getString(payload, "vicinity");
            // Coordinates stay 0 when geometry or its location is absent. A geometry value that is
            // not a JSON object makes getAsJsonObject throw IllegalStateException.
            if (payload.has("geometry") && payload.get("geometry").getAsJsonObject().has("location")) {
                JsonObject location = payload.get("geometry").getAsJsonObject().get("location").getAsJsonObject();
                lat = JsonFieldReader.getDouble(location, "lat");
                lng = JsonFieldReader.getDouble(location, "lng");
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Builds a new LatLng on each call from the current lat and lng.
     */
    public LatLng getLocation() {
        return new LatLng(lat, lng);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPlaceId() {
        return placeId;
    }

}
