/*
 * Holds one day's driving summary: distance, consumption, driving time, idle time and speeds, read
 * from the first object of a JSON array. The two time values are stored as raw minutes and turned
 * into "HH:MM" text only by their getters. The other values are returned as stored. Setters let
 * callers fill in each value directly without going through loadJson.
 */
package com.brimebex.connectedcar.responses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;
import d.g.a.Logger;

import java.util.Locale;

/**
 * Daily Summary completion response model.
 *
 * @see BaseResponse
 */


public class DailySummaryResponse extends BaseResponse {

    private int id;
    private double totalDistance;
    private double totalConsumption;
    private double totalMinutes;
    private double idleMinutes;
    private double maxSpeed;
    private double avgSpeed;

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns idle time as "HH:MM" text rather than the stored minute count.
     */
    public String getIdleMinutes() {
        double totalMinutes = this.idleMinutes;
        int hours = 0;
        int mniutes = 0;
        String idleTimeStr = "00:00";
        // Zero or negative minutes keep the "00:00" default.
        if (totalMinutes > 0) {
            // Whole hours come from truncated division and the rest from modulo. For example,
            // 125.5 minutes gives 2 and 5; fractions of a minute are dropped. Hours are not
            // capped, so 6000 minutes gives "100:00".
            hours = (int) (totalMinutes / 60.0);
            mniutes = (int) (totalMinutes % 60.0);
            // Formats with the device's default locale, so the digits follow that locale, whereas
            // getTotalMinutes pins Locale.US.
            idleTimeStr = String.format("%02d", hours) + ":" + String.format("%02d", mniutes);
        }
        return idleTimeStr;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getTotalConsumption() {
        return totalConsumption;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public String getTotalMinutes() {
        double totalMinutes = this.totalMinutes;
        int hours = 0;
        int mniutes = 0;
        String totalTimeStr = "00:00";
        if (totalMinutes > 0) {
            hours = (int) (totalMinutes / 60.0);
            mniutes = (int) (totalMinutes % 60.0);
            // Locale.US keeps ASCII digits whatever the device locale is; 75 minutes gives
            // "01:15".
            totalTimeStr = String.format(Locale.US, "%02d", hours) + ":" + String.format(Locale.US, "%02d", mniutes);
        }
        return totalTimeStr;
    }

    @Override
    public void loadJson(JsonElement json) {
        if (json == null)
            return;

        // Logs the whole raw payload.
        Logger.log("DailySummaryResponse :" + json);
        JsonArray jsonArray = json.getAsJsonArray();

        if (jsonArray != null && jsonArray.size() > 0) {

            // Only the first element is read. An empty array leaves every field at its previous
            // value.
            JsonObject dailySummaryObject = jsonArray.get(0).getAsJsonObject();

            Logger.log("DailySummaryResponse dailySummaryObject :" + dailySummaryObject);

            id = JsonFieldReader.getInt(dailySummaryObject, "Id");
            totalDistance = JsonFieldReader.getDouble(dailySummaryObject, "TotalDistance");
            totalConsumption = JsonFieldReader.getDouble(dailySummaryObject, "TotalConsumption");
            totalMinutes = JsonFieldReader.getDouble(dailySummaryObject, "TotalMinutes");
            idleMinutes = JsonFieldReader.getDouble(dailySummaryObject, "IdleMinutes");
            maxSpeed = JsonFieldReader.getDouble(dailySummaryObject, "MaxSpeed");
            avgSpeed = JsonFieldReader.getDouble(dailySummaryObject, "AvgSpeed");
        }

    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdleMinutes(double idleMinutes) {
        this.idleMinutes = idleMinutes;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setTotalConsumption(double totalConsumption) {
        this.totalConsumption = totalConsumption;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalMinutes(double totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    /**
     * Prints the raw minute values, not the "HH:MM" text the getters return.
     */
    @Override
    public String toString() {
        return "DailySummaryResponse{" +
                "id=" + id +
                ", totalDistance=" + totalDistance +
                ", totalConsumption=" + totalConsumption +
                ", totalMinutes=" + totalMinutes +
                ", idleMinutes=" + idleMinutes +
                ", maxSpeed=" + maxSpeed +
                ", avgSpeed=" + avgSpeed +
                '}';
    }
}
