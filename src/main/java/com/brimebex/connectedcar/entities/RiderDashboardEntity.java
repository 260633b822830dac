/*
 * Turns a trip payload into the trip fields inherited from TripEntity, and hands its Parcel
 * handling wholly to TripEntity. loadJson takes one of two paths. When Status is 6 and a PastTrips
 * object is present, that nested object goes to the parent loader and the trip is marked Past.
 * Otherwise every field is read straight from the top-level payload, including the first driver,
 * the optional time fields, the route stops and the events. getRideStatus turns the stored integer
 * code into a RideRequestStatus, and isCompletedRide builds on that result.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.constants.RideRequestStatus;
import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.utils.DateUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RiderDashboardEntity extends TripEntity implements Parcelable {
    public static final Creator<RiderDashboardEntity> CREATOR = new Creator<RiderDashboardEntity>() {
        @Override
        public RiderDashboardEntity createFromParcel(Parcel source) {
            return new RiderDashboardEntity(source);
        }

        @Override
        public RiderDashboardEntity[] newArray(int size) {
            return new RiderDashboardEntity[size];
        }
    };

    public RiderDashboardEntity() {
    }

    /**
     * Reads only what TripEntity reads, which matches writeToParcel below, since this class writes
     * nothing of its own.
     */
    protected RiderDashboardEntity(Parcel in) {
        super(in);
    }

    @Override
    public void loadJson(JsonElement node) {

        // Returns before touching any field when JsonFieldReader treats the node as null, so a
        // prior load stays intact.
        if (JsonFieldReader.isNull(node))
            return;

        JsonObject payload = node.getAsJsonObject();
        // Status is read first because its value chooses the branch below.
        rideStatus = JsonFieldReader.getInt(payload, "Status");
        // All three conditions must hold: the key exists, it yields a non-null object, and the
        // status code equals 6.
        if (payload.has("PastTrips") && JsonFieldReader.getJsonObject(payload, "PastTrips") != null && rideStatus == 6) {
            super.loadJson(JsonFieldReader.getJsonObject(payload, "PastTrips"));
            setTripMode(TimeFrame.Past);
            // Status is read again from the outer payload after the parent loader runs, so the
            // field holds this payload's value whatever the nested load set.
            rideStatus = JsonFieldReader.getInt(payload, "Status");
            return;
        }
        JsonObject startLocation = JsonFieldReader.getJsonObject(payload, "StartLocation");
        JsonObject endLocation = JsonFieldReader.getJsonObject(payload, "EndLocation");
        JsonArray driversArray = JsonFieldReader.getJsonArray(payload, "Drivers");
        this.distanceMeters = JsonFieldReader.getDouble(payload, "DistanceMeters");
        this.id = JsonFieldReader.getInt(payload, "Id");
        this.tripName = JsonFieldReader.getString(payload, "TripName");
        this.creatorName = JsonFieldReader.getString(payload, "CreatorName");
        if (!JsonFieldReader.isEmpty(driversArray)) {

            // Only the first driver is used, and the cast expects that element to be a JSON
            // object.
            JsonObject driver = (JsonObject) driversArray.get(0);
            this.driverName = JsonFieldReader.getString(driver, "DriverName");
            this.driverImage = JsonFieldReader.getString(driver, "DriverImage");
        }
        this.vehicleName = JsonFieldReader.getString(payload, "VehicleName");
        this.maxSpeed = JsonFieldReader.getDouble(payload, "MaxSpeed");
        this.averageSpeed = JsonFieldReader.getDouble(payload, "AverageSpeed");
        this.fuelEnd = JsonFieldReader.getDouble(payload, "FuelEnd");
        this.fuelStart = JsonFieldReader.getDouble(payload, "FuelStart");
        this.fuelConsumption = JsonFieldReader.getDouble(payload, "FuelConsumption");
        // Seconds arrive as a double and are truncated to a long, then cut to whole minutes. For
        // example, 150.9 becomes 150 seconds and then 2 minutes.
        this.duration = TimeUnit.SECONDS.toMinutes((long) JsonFieldReader.getDouble(payload, "DurationSeconds"));
        this.tripDate = JsonFieldReader.getString(payload, "Date");
        this.idleDuration = JsonFieldReader.getDouble(payload, "IdleDuration");
        this.totalViolations = JsonFieldReader.getInt(payload, "TotalVoilations");
        this.isRecursive = JsonFieldReader.getBoolean(payload, "IsRecursive");

        // load trip recursion
        if (payload.has("RideDays")) {
            // The days list is replaced only when RideDays is present; otherwise whatever list the
            // object already had is kept.
            this.days = new ArrayList<>();
            JsonArray dayArray = JsonFieldReader.getJsonArray(payload, "RideDays");
            for (int i = 0; i < dayArray.size(); i++) {
                days.add(dayArray.get(i).getAsString());
            }
        }

        //set start time
        this.startTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(payload, "RideTime"));

        // actual start time
        if (payload.has("ActualStartTime")) {
            // Each of these optional times is set only when its key exists, so an earlier value
            // survives a payload that lacks the key.
            this.actualStartTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(payload, "ActualStartTime"));
        }

        // actual end time
        if (payload.has("ActualEndTime")) {
            this.actualEndTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(payload, "ActualEndTime"));
        }

        // end time
        if (payload.has("EndTime")) {
            this.endTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(payload, "EndTime"));
        }

        this.pathFollowed = JsonFieldReader.getString(payload, "PathFollowed");
        if ((startLocation == null || endLocation == null) && payload != null) {
            startLocation = JsonFieldReader.getJsonObject(payload, "StartLocation");
            endLocation = JsonFieldReader.getJsonObject(payload, "EndLocation");
        }
        // Both points are built from the Latitude and Longitude members of the location objects
        // read at the start of this branch.
        this.startLocation = new LatLng(JsonFieldReader.getDouble(startLocation, "Latitude"), JsonFieldReader.getDouble(startLocation, "Longitude"));
        this.endLocation = new LatLng(JsonFieldReader.getDouble(endLocation, "Latitude"), JsonFieldReader.getDouble(endLocation, "Longitude"));
        // isRideRequest must be set here, before the stop loop below, because every stop copies
        // it.
        this.isRideRequest = JsonFieldReader.getBoolean(payload, "IsRideRequested");
        this.rideStatus = JsonFieldReader.getInt(payload, "Status");
        // A fresh list on each load keeps stops from earlier loads out, and it stays empty when
        // there is no Route or no RouteStops.
        routeStopsList = new ArrayList<>();
        if (payload.has("Route")) {
            JsonObject trip = JsonFieldReader.getJsonObject(payload, "Route");
            if (trip != null) {
                JsonArray stops = JsonFieldReader.getJsonArray(trip, "RouteStops");
                if (stops != null) {
                    for (int i = 0; i < stops.size(); i++) {
                        RouteStops routeStops = new RouteStops();
                        JsonObject payload1 = stops.get(i).getAsJsonObject();
                        routeStops.loadJson(payload1);
                        // Each stop takes the trip's current tripMode, which this branch never
                        // sets, so it carries whatever value the object already held.
                        routeStops.setMode(tripMode);
                        routeStops.setRideRequest(isRideRequest);
                        routeStopsList.add(routeStops);
                    }
                }
            }
        }
        // As with RideDays, events are rebuilt only when the key is present, and each array
        // element is parsed by TripEvents.
        if (payload.has("Events")) {
            this.events = new ArrayList<>();
            JsonArray jsonArrayEvents = JsonFieldReader.getJsonArray(payload, "Events");
            int size = jsonArrayEvents.size();
            for (int x = 0; x < size; x++) {
                TripEvents event = new TripEvents();
                event.loadJson(jsonArrayEvents.get(x));
                events.add(event);
            }
        }
    }

    public boolean isCompletedRide() {
        // The comparison runs on the mapped enum, not on the raw integer.
        return getRideStatus() == RideRequestStatus.RIDE_COMPLETED;
    }

    /**
     * Get ride status for current ride.
     *
     * @return ride status as {@link RideRequestStatus}.
     */
    public RideRequestStatus getRideStatus() {
        // The stored integer code is turned into an enum on every call rather than kept as an
        // enum.
        return RideRequestStatus.fromCode(this.rideStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parent's fields, which matches the parcel constructor above.
        super.writeToParcel(dest, flags);
    }
}
