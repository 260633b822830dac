/*
 * Gathers the parts of a trip payload: the trip, its vehicle and the ride request, plus a route
 * that only loadRoute fills. loadJson first reads DriverId from the tripSchedule object, then
 * builds the ride, then the vehicle, then the trip. The ride receives that driver id, and the
 * vehicle is also attached to the ride, so the order of these steps matters. The Parcel carries
 * the nested objects in the same order in both directions.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TripDetailEntity extends RouteItem implements Parcelable {

    public static final Creator<TripDetailEntity> CREATOR = new Creator<TripDetailEntity>() {
        @Override
        public TripDetailEntity createFromParcel(Parcel in) {
            return new TripDetailEntity(in);
        }

        @Override
        public TripDetailEntity[] newArray(int size) {
            return new TripDetailEntity[size];
        }
    };

    private TripEntity trip;
    private VehicleEntity vehicle;
    private SingleRideEntity rideEntity;
    private RouteEntity route;
    private int driverId;

    public TripDetailEntity() {

    }

    /**
     * Reads the nested objects in the order writeToParcel writes them; a null written for an
     * absent object comes back as null.
     */
    protected TripDetailEntity(Parcel in) {
        trip = in.readParcelable(TripEntity.class.getClassLoader());
        vehicle = in.readParcelable(VehicleEntity.class.getClassLoader());
        rideEntity = in.readParcelable(SingleRideEntity.class.getClassLoader());
        route = in.readParcelable(RouteEntity.class.getClassLoader());
    }

    private void loadRide(JsonObject objTrip) {
        if (objTrip.has("rideRequest")) {
            JsonObject ridePayload = JsonFieldReader.getJsonObject(objTrip, "rideRequest");
            rideEntity = new SingleRideEntity();
            rideEntity.loadJson(ridePayload);
            // Copies the schedule's driver id into the ride; this works only because loadJson
            // reads driverId before calling loadRide.
            rideEntity.setDriverId(driverId);
        }
    }

    private void loadTrip(JsonObject objTrip) {
        if (objTrip.has("trip")) {
            JsonObject tripPayload = JsonFieldReader.getJsonObject(objTrip, "trip");
            trip = new TripEntity();
            trip.loadJson(tripPayload);
        }
    }

    private void loadVehicle(JsonObject objTrip) {
        if (objTrip.has("vehcile")) {
            // The new VehicleEntity is handed to the ride by reference, so later changes through
            // either holder are seen by both.
            JsonObject vehiclePayload = JsonFieldReader.getJsonObject(objTrip, "vehcile");
            vehicle = new VehicleEntity();
            vehicle.loadJson(vehiclePayload);
            // Depends on loadRide having run first; when there is no ride, the vehicle stays only
            // on this entity.
            if (rideEntity != null) {
                rideEntity.setVehicle(vehicle);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDriverId() {
        return driverId;
    }

    public SingleRideEntity getRideEntity() {
        return rideEntity;
    }

    public RouteEntity getRoute() {
        return route;
    }

    public TripEntity getTrip() {
        return trip;
    }

    public VehicleEntity getVehicle() {
        return vehicle;
    }

    /**
     * @param json JSON Payload
     */
    @Override
    public void loadJson(JsonElement json) {
        if (json == null) {
            return;
        }

        JsonObject objTrip = json.getAsJsonObject();

        // Read before loadRide so that the ride can be given the schedule's driver id.
        JsonObject objTripSchedule = JsonFieldReader.getJsonObject(objTrip, "tripSchedule");
        driverId = JsonFieldReader.getInt(objTripSchedule, "DriverId");

        // loadRide must run before loadVehicle so the vehicle can be attached to the ride.
        loadRide(objTrip);

        loadVehicle(objTrip);

        loadTrip(objTrip);
    }

    /**
     * loadJson does not call this, so route stays unset until a caller passes it the payload
     * holding the Route key.
     */
    public void loadRoute(JsonObject objTrip) {
        if (objTrip.has("Route")) {
            JsonObject routePayload = JsonFieldReader.getJsonObject(objTrip, "Route");
            route = new RouteEntity();
            route.loadJson(routePayload);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(trip, flags);
        dest.writeParcelable(vehicle, flags);
        dest.writeParcelable(rideEntity, flags);
        dest.writeParcelable(route, flags);
    }
}
