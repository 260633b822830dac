/*
 * Splits a rider dashboard payload into two lists of RiderDashboardEntity items: completed rides
 * and incomplete rides. loadJson checks each key on its own. For each key it finds, it creates the
 * matching list and hands the array to a fill helper. That helper parses every element and appends
 * it.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.RiderDashboardEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.ArrayList;

public class RiderDashboardResponse extends BaseResponse {

    /**
     * Both lists stay null until their key appears in a loaded payload, so the getters can return
     * null.
     */
    ArrayList<RiderDashboardEntity> completeTrips;
    ArrayList<RiderDashboardEntity> incompleteTrips;

    /**
     * completeTrips must already be initialised; loadJson assigns a new list just before calling
     * this.
     */
    private void fillCompletedTrips(JsonArray completedTrips) {
        for (int i = 0; i < completedTrips.size(); i++) {
            RiderDashboardEntity tripEntity = new RiderDashboardEntity();
            JsonElement jsonCompleteElement = completedTrips.get(i);
            tripEntity.loadJson(jsonCompleteElement);
            this.completeTrips.add(tripEntity);
        }
    }

    /**
     * Works like fillCompletedTrips but appends to incompleteTrips, which loadJson creates just
     * before the call.
     */
    private void fillInCompletedTrips(JsonArray incompleteTrips) {
        for (int i = 0; i < incompleteTrips.size(); i++) {
            RiderDashboardEntity tripEntity = new RiderDashboardEntity();
            JsonElement jsonIncompleteElement = incompleteTrips.get(i);
            tripEntity.loadJson(jsonIncompleteElement);
            this.incompleteTrips.add(tripEntity);
        }
    }

    public ArrayList<RiderDashboardEntity> getCompleteTrips() {
        return completeTrips;
    }

    public ArrayList<RiderDashboardEntity> getIncompleteTrips() {
        return incompleteTrips;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        JsonObject jsonPayload = element.getAsJsonObject();

        // Each key is checked with has. A payload holding only "CompletedRides" leaves
        // incompleteTrips as an earlier call left it, or null.
        if (jsonPayload.has("CompletedRides")) {
            JsonArray completedTrips = JsonFieldReader.getArray(jsonPayload, "CompletedRides");
            // A new list on each call means a repeated load replaces the completed rides rather
            // than extending them.
            this.completeTrips = new ArrayList<>();
            fillCompletedTrips(completedTrips);
        }

        if (jsonPayload.has("InCompletedRides")) {
            JsonArray incompleteTrips = JsonFieldReader.getArray(jsonPayload, "InCompletedRides");
            this.incompleteTrips = new ArrayList<>();
            fillInCompletedTrips(incompleteTrips);
        }

    }
}
