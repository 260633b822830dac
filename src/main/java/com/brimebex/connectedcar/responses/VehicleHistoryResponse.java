/*
 * Builds a list of past trips from the "Trips" array of a JSON object and can be passed between
 * Android components as a Parcelable. Only the trips list travels through the parcel.
 * writeToParcel writes it as a typed list, and the protected constructor reads it back with
 * TripEntity.CREATOR, so both must be changed together.
 */
package com.brimebex.connectedcar.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.entities.TripEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.ArrayList;

public class VehicleHistoryResponse extends BaseResponse<TripEntity> implements Parcelable {

    /**
     * Null until loadJson sees a "Trips" key or a parcel restores it.
     */
    ArrayList<TripEntity> trips;

    /**
     * Reads fields in the same order writeToParcel wrote them, so adding a field means changing
     * both methods.
     */
    protected VehicleHistoryResponse(Parcel in) {
        this.trips = in.createTypedArrayList(TripEntity.CREATOR);
    }

    //empty vehicle history response constructor
    public VehicleHistoryResponse() {

    }

    public ArrayList<TripEntity> getTrips() {
        return trips;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;
        JsonObject jsonPayload = element.getAsJsonObject();
        if (jsonPayload.has("Trips")) {
            JsonArray tripsInfo = JsonFieldReader.getArray(jsonPayload, "Trips");
            this.trips = new ArrayList<>();
            for (int i = 0; i < tripsInfo.size(); i++) {
                TripEntity tripEntity = new TripEntity();
                // Every trip here is tagged Past before its JSON is loaded.
                tripEntity.setTripMode(TimeFrame.Past);
                tripEntity.loadJson(tripsInfo.get(i));
                this.trips.add(tripEntity);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes a marker for a null list, and createTypedArrayList turns that
        // marker back into null, so an unloaded response round-trips as null.
        parcel.writeTypedList(this.trips);
    }

    /**
     * Parcelable requires this; Android uses it to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<VehicleHistoryResponse> CREATOR = new Creator<VehicleHistoryResponse>() {
        @Override
        public VehicleHistoryResponse createFromParcel(Parcel in) {
            return new VehicleHistoryResponse(in);
        }

        @Override
        public VehicleHistoryResponse[] newArray(int size) {
            return new VehicleHistoryResponse[size];
        }
    };
}
