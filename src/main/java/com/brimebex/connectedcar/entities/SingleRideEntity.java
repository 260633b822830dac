/*
 * Holds one ride request, filled from a server JSON object by loadJson and passed between Android
 * components as a Parcelable. loadJson reads the plain values first, then hands off to the load
 * helpers, which build the drivers list and the nested route, rider, vehicle and score objects
 * only when their keys are present. Date strings are stored as received and turned into local
 * dd/MM/yyyy text only when a getter is called. The Parcel constructor and writeToParcel must keep
 * the same field order, and equals and hashCode depend on id alone.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import d.f.a.expandable.RouteItem;
import com.brimebex.connectedcar.utils.DateUtil;
import d.f.a.utils.JsonFieldReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import d.g.a.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleRideEntity extends RouteItem implements Parcelable {

    /**
     * Rebuilds instances on the receiving side of a Parcel by calling the protected Parcel
     * constructor, and sizes typed arrays for the framework.
     */
    public static final Creator<SingleRideEntity> CREATOR = new Creator<SingleRideEntity>() {
        @Override
        public SingleRideEntity createFromParcel(Parcel in) {
            return new SingleRideEntity(in);
        }

        @Override
        public SingleRideEntity[] newArray(int size) {
            return new SingleRideEntity[size];
        }
    };
    private int id;
    /**
     * Starts as an empty list so loadDrivers can append without a null check; setDriversList can
     * replace it with any list, including null.
     */
    private List<DriverEntity> driversList = new ArrayList<DriverEntity>();
    private String driverTime;
    private String rideTime;
    private String rideEndDate;
    private RouteEntity routeEntity;
    private UserEntity rider;
    private boolean isOwnRide;
    private int distanceMeters;
    private int durationSeconds;
    private String endTime;
    private String startTime;
    private int status;
    private boolean accepted;
    private String comments;
    private boolean confirmCreateRide;
    private int tripScheduleId;
    private int driverId;
    private int userId;
    private boolean selected;
    private ScoreEntity score;
    private VehicleEntity vehicle;
    private boolean hasDriverArrived;
    /**
     * Filled from the IsRideScheduled key in loadJson.
     */
    private boolean isRideLater;
    private int tripId;
    /**
     * Changed only through setHasStarted; neither loadJson nor the Parcel methods touch it, so it
     * is false after either of them.
     */
    private boolean hasStarted;

    public SingleRideEntity() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later read.
     */
    protected SingleRideEntity(Parcel in) {
        id = in.readInt();
        driversList = in.createTypedArrayList(DriverEntity.CREATOR);
        driverTime = in.readString();
        rideTime = in.readString();
        rideEndDate = in.readString();
        // Nested objects are read with their own class loaders so their Parcelable creators can be
        // found.
        routeEntity = in.readParcelable(RouteEntity.class.getClassLoader());
        rider = in.readParcelable(UserEntity.class.getClassLoader());
        isOwnRide = in.readByte() != 0;
        distanceMeters = in.readInt();
        durationSeconds = in.readInt();
        endTime = in.readString();
        startTime = in.readString();
        status = in.readInt();
        accepted = in.readByte() != 0;
        comments = in.readString();
        confirmCreateRide = in.readByte() != 0;
        tripScheduleId = in.readInt();
        driverId = in.readInt();
        userId = in.readInt();
        selected = in.readByte() != 0;
        score = in.readParcelable(ScoreEntity.class.getClassLoader());
        vehicle = in.readParcelable(VehicleEntity.class.getClassLoader());
        hasDriverArrived = in.readByte() != 0;
        isRideLater = in.readByte() != 0;
        tripId = in.readInt();
    }

    /**
     * Builds a new ScoreEntity only when the Score key exists; without it the current score,
     * possibly null, is kept.
     */
    private void loadScore(JsonObject objSingleRide) {
        if (objSingleRide.has("Score")) {
            JsonObject scorePayload = JsonFieldReader.getJsonObject(objSingleRide, "Score");
            score = new ScoreEntity();
            score.loadJson(scorePayload);
        }
    }

    /**
     * Same pattern as loadScore: a new VehicleEntity replaces the field only when the Vehicle key
     * is present.
     */
    private void loadVehicle(JsonObject objSingleRide) {
        if (objSingleRide.has("Vehicle")) {
            JsonObject vehiclePayload = JsonFieldReader.getJsonObject(objSingleRide, "Vehicle");
            vehicle = new VehicleEntity();
            vehicle.loadJson(vehiclePayload);
        }
    }

    /** A server time in the given format; text that is not a server time is returned as it is. */
    private static String formatDate(SimpleDateFormat format, String value) {
        // When DateUtil yields null the original text comes back unchanged; otherwise the local
        // date is rendered in the caller's pattern as two-digit day, two-digit month and
        // four-digit year separated by slashes.
        Date date = DateUtil.convertToLocalDateFromString(value);
        return date != null ? format.format(date) : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches only on id, so two rides with the same id are equal even if every other field
        // differs, and rides that still have the default id 0 all compare equal.
        if (!(obj instanceof SingleRideEntity)) {
            return false;
        }
        return this.id == ((SingleRideEntity) obj).id;
    }

    public String getComments() {
        return comments;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getDriverTime() {
        // A new formatter is built on each call with the device's default locale; null or empty
        // text skips conversion and is returned as stored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return !TextUtils.isEmpty(driverTime) ? formatDate(simpleDateFormat, driverTime) : driverTime;
    }

    public List<DriverEntity> getDriversList() {
        return driversList;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public String getEndTime() {
        // Same conversion as getDriverTime, applied to the stored end time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return !TextUtils.isEmpty(endTime) ? formatDate(simpleDateFormat, endTime) : endTime;
    }

    public int getId() {
        return id;
    }

    public String getRideEndDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Same conversion as getDriverTime, applied to the stored ride end date.
        return !TextUtils.isEmpty(rideEndDate) ? formatDate(simpleDateFormat, rideEndDate) : rideEndDate;
    }

    public String getRideTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Same conversion as getDriverTime, applied to the stored ride time.
        return !TextUtils.isEmpty(rideTime) ? formatDate(simpleDateFormat, rideTime) : rideTime;
    }

    public UserEntity getRider() {
        return rider;
    }

    public RouteEntity getRouteEntity() {
        return routeEntity;
    }

    public ScoreEntity getScore() {
        return score;
    }

    public String getStartTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Same conversion as getDriverTime, applied to the stored start time.
        return !TextUtils.isEmpty(startTime) ? formatDate(simpleDateFormat, startTime) : startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTripId() {
        return tripId;
    }

    public int getTripScheduleId() {
        return tripScheduleId;
    }

    public int getUserId() {
        return userId;
    }

    public VehicleEntity getVehicle() {
        return vehicle;
    }

    public boolean hasDriverArrived() {
        return hasDriverArrived;
    }

    /**
     * Returns the same hasStarted field as isHasStarted.
     */
    public boolean hasDriverStarted() {
        return hasStarted;
    }

    @Override
    public int hashCode() {
        // Returns id itself so that equal rides, which share an id, always share a hash code.
        return id;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isConfirmCreateRide() {
        return confirmCreateRide;
    }

    public boolean isHasStarted() {
        return hasStarted;
    }

    public boolean isOwnRide() {
        return isOwnRide;
    }

    public boolean isRideLater() {
        return isRideLater;
    }

    public boolean isSelected() {
        return selected;
    }

    public void loadDrivers(JsonObject objSingleRide) {
        if (objSingleRide.has("Drivers")) {
            // Each call appends to whatever driversList already holds and never clears it first.
            for (JsonElement item : JsonFieldReader.getJsonArray(objSingleRide, "Drivers")) {
                DriverEntity driver = new DriverEntity();
                driver.loadJson(item);
                driversList.add(driver);
            }
        }
    }

    /**
     * @param json JSON Payload
     */
    @Override
    public void loadJson(JsonElement json) {
        // A null payload returns before any field changes, leaving the entity as it was.
        if (json == null) {
            return;
        }

        // Gson's getAsJsonObject throws if the element is an array or primitive, and nothing here
        // catches that.
        JsonObject objSingleRide = json.getAsJsonObject();

        id = JsonFieldReader.getInt(objSingleRide, "Id");

        userId = JsonFieldReader.getInt(objSingleRide, "userId");

        driverId = JsonFieldReader.getInt(objSingleRide, "DriverId");

        distanceMeters = JsonFieldReader.getInt(objSingleRide, "DistanceMeters");

        durationSeconds = JsonFieldReader.getInt(objSingleRide, "DurationSeconds");

        status = JsonFieldReader.getInt(objSingleRide, "Status");

        accepted = JsonFieldReader.getBoolean(objSingleRide, "Accepted");

        comments = JsonFieldReader.getString(objSingleRide, "Comments");

        confirmCreateRide = JsonFieldReader.getBoolean(objSingleRide, "ConfirmCreateRide");

        tripScheduleId = JsonFieldReader.getInt(objSingleRide, "TripScheduleId");

        isOwnRide = JsonFieldReader.getBoolean(objSingleRide, "IsOwnRide");

        hasDriverArrived = JsonFieldReader.getBoolean(objSingleRide, "HasDriverArrived");

        isRideLater = JsonFieldReader.getBoolean(objSingleRide, "IsRideScheduled");

        tripId = JsonFieldReader.getInt(objSingleRide, "TripId");

        // If any read in this block throws, the exception is logged, the date fields after it keep
        // their earlier values, and loading still goes on with the nested objects below.
        try {
            startTime = JsonFieldReader.getString(objSingleRide, "StartTime");
            endTime = JsonFieldReader.getString(objSingleRide, "EndTime");
            driverTime = JsonFieldReader.getString(objSingleRide, "DriverTime");
            rideTime = JsonFieldReader.getString(objSingleRide, "RideTime");
            rideEndDate = JsonFieldReader.getString(objSingleRide, "RideEndDate");

        } catch (Exception e) {
            Logger.error("error parse json in single ride entity :" + e.getMessage());
        }

        // The nested loaders run after the plain fields; each leaves its target untouched when its
        // key is absent.
        loadDrivers(objSingleRide);

        loadRoute(objSingleRide);

        loadRider(objSingleRide);

        loadVehicle(objSingleRide);

        loadScore(objSingleRide);
    }

    public void loadRider(JsonObject objSingleRide) {
        if (objSingleRide.has("Rider")) {
            // Like the other nested loaders, a present Rider key replaces the rider with a fresh
            // UserEntity.
            JsonObject riderPayload = JsonFieldReader.getJsonObject(objSingleRide, "Rider");
            rider = new UserEntity();
            rider.loadJson(riderPayload);
        }
    }

    public void loadRoute(JsonObject objSingleRide) {
        if (objSingleRide.has("Route")) {
            // A present Route key replaces routeEntity with a fresh RouteEntity; otherwise the old
            // one stays.
            JsonObject routePayload = JsonFieldReader.getJsonObject(objSingleRide, "Route");
            routeEntity = new RouteEntity();
            routeEntity.loadJson(routePayload);
        }
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriversList(List<DriverEntity> driversList) {
        this.driversList = driversList;
    }

    public void setHasArrived(boolean arrived) {
        this.hasDriverArrived = arrived;
    }

    public void setHasStarted(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setVehicle(VehicleEntity vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public String toString() {
        return
                "SingleRideEntity{" +
                        "id=" + id +
                        ", driversList=" + driversList +
                        ", driverTime='" + driverTime + '\'' +
                        ", rideTime='" + rideTime + '\'' +
                        ", rideEndDate='" + rideEndDate + '\'' +
                        ", routeEntity=" + routeEntity +
                        ", rider=" + rider +
                        ", isOwnRide=" + isOwnRide +
                        ", distanceMeters=" + distanceMeters +
                        ", durationSeconds=" + durationSeconds +
                        ", endTime='" + endTime + '\'' +
                        ", startTime='" + startTime + '\'' +
                        ", status=" + status +
                        ", accepted=" + accepted +
                        ", comments='" + comments + '\'' +
                        ", confirmCreateRide=" + confirmCreateRide +
                        ", tripScheduleId=" + tripScheduleId +
                        ", driverId=" + driverId +
                        ", userId=" + userId +
                        ", selected=" + selected +
                        ", score=" + score +
                        ", vehicle=" + vehicle +
                        ", hasDriverArrived=" + hasDriverArrived +
                        ", isRideLater=" + isRideLater +
                        ", tripId=" + tripId +
                        "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor read for read; booleans go out as single bytes 1
        // or 0 and are read back with != 0.
        dest.writeInt(id);
        dest.writeTypedList(driversList);
        dest.writeString(driverTime);
        dest.writeString(rideTime);
        dest.writeString(rideEndDate);
        // writeParcelable accepts null nested objects, for example a ride loaded without a Route
        // key, and readParcelable restores them as null.
        dest.writeParcelable(routeEntity, flags);
        dest.writeParcelable(rider, flags);
        dest.writeByte((byte) (isOwnRide ? 1 : 0));
        dest.writeInt(distanceMeters);
        dest.writeInt(durationSeconds);
        dest.writeString(endTime);
        dest.writeString(startTime);
        dest.writeInt(status);
        dest.writeByte((byte) (accepted ? 1 : 0));
        dest.writeString(comments);
        dest.writeByte((byte) (confirmCreateRide ? 1 : 0));
        dest.writeInt(tripScheduleId);
        dest.writeInt(driverId);
        dest.writeInt(userId);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(score, flags);
        dest.writeParcelable(vehicle, flags);
        dest.writeByte((byte) (hasDriverArrived ? 1 : 0));
        dest.writeByte((byte) (isRideLater ? 1 : 0));
        dest.writeInt(tripId);
    }
}
