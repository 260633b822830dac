/*
 * Holds one trip: a server JSON object is read into fields by loadJson, and getters turn those
 * fields into display text using localized labels from ConnectedCar. retrieveAddress looks up a
 * coordinate asynchronously and writes the result into a TextView on the UI thread. Equality and
 * hashing rest on id alone. The object crosses Android components as a Parcelable: the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. setTripMode should be
 * called before loadJson, because each route stop copies tripMode while it is built.
 */
package com.brimebex.connectedcar.entities;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.constants.TripStatus;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.utils.DateFormatter;
import d.f.a.utils.JsonFieldReader;
import d.g.a.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TripEntity extends BaseEntity implements Parcelable {

    /**
     * Server identifier; equals and hashCode compare only this value.
     */
    protected int id;
    protected String tripName;
    protected String destinationName;
    protected String driverName;
    protected String creatorName;
    protected Date startTime;
    protected Date endTime;
    protected Date actualStartTime;
    protected Date actualEndTime;
    /**
     * Instance field, not a constant: it is the fallback pattern for the formatted-time getters
     * when they are passed a null format, and it is written to and read back from the parcel like
     * any other field.
     */
    protected String TRIP_GROUP_DATE_FORMAT = "MMM dd, yyyy";
    protected boolean isConnected;
    /**
     * Taken from the JSON "PathFollowed" string and passed through unchanged; this class never
     * parses it.
     */
    protected String pathFollowed;
    protected String driverImage;
    protected LatLng startLocation;
    protected LatLng endLocation;
    protected boolean isRideRequest;
    protected double maxSpeed;
    protected double averageSpeed;
    protected double fuelStart;
    protected double fuelEnd;
    /**
     * Filled by loadJson as OdometerEnd minus OdometerStart, and printed by getTotalDistance with
     * the km label.
     */
    protected double distanceMeters;
    /**
     * Read as minutes by both duration formatters, which split it into hours and remaining
     * minutes.
     */
    protected double duration;
    protected double fuelConsumption;
    protected List<RouteStops> routeStopsList;
    protected String tripDate;
    protected Date scheduleDate;
    /**
     * Not read from JSON. It is copied into each RouteStops built by loadJson, and it is parcelled
     * by ordinal with -1 for null.
     */
    protected TimeFrame tripMode;
    protected ArrayList<TripEvents> events;
    /**
     * Minutes of idling, formatted by getTotalIdleTime the same way duration is.
     */
    protected double idleDuration;
    protected int totalViolations;
    protected String vehicleName;
    protected boolean isRecursive;
    /**
     * Set only through setRecurringDate or the parcel; no getter exposes it.
     */
    protected Date recurringDate;
    /**
     * Week-day strings from JSON "WeekDays", kept in server order.
     */
    protected ArrayList<String> days;
    /**
     * Raw status code from JSON "Status"; getTripStatus maps it through TripStatus.fromCode, and
     * the two status checks build on that.
     */
    protected int rideStatus;
    private int driverId;
    protected boolean hasDriverArrived;
    protected List<SharedUserEntity> sharedUserList;

    public TripEntity() {
    }

    public TripEntity(String tripName, String driverName, Date startTime) {
        this.tripName = tripName;
        this.driverName = driverName;
        this.startTime = startTime;
    }

    /**
     * Copies only the trip name, driver name and start time. The copy has id 0 unless set later,
     * so it is equal to the source only if the source's id is also 0.
     */
    public TripEntity(TripEntity tripEntity) {
        this.tripName = tripEntity.getTripName();
        this.driverName = tripEntity.getDriverName();
        this.startTime = tripEntity.getStartTime();
    }

    public Date getActualEndTime() {
        return actualEndTime;
    }

    public Date getActualStartTime() {
        return actualStartTime;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getDriverImage() {
        return driverImage;
    }

    public String getDriverName() {
        return driverName;
    }

    public double getDuration() {
        return duration;
    }

    public LatLng getEndLocation() {
        return endLocation;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * Returns the localized not-available label when there is no actual start. Otherwise it
     * formats with the given pattern, or with TRIP_GROUP_DATE_FORMAT when the pattern is null.
     */
    public String getFormattedActualStartTime(String dateFormat) {
        if (actualStartTime == null) {
            return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
        } else
            return DateFormatter.format(actualStartTime,
                    dateFormat != null ? dateFormat : TRIP_GROUP_DATE_FORMAT);
    }

    /**
     * The cast applies before the division, so the fraction is dropped first: 135.7 becomes 135,
     * giving 2 hours and 15 minutes, "02:15" followed by the hours label. Zero or negative
     * durations give the separate zero-hours label instead.
     */
    public String getFormattedDuration() {
        if (duration > 0) {
            int hours = (int) duration / 60;
            int minutes = (int) duration % 60;
            return Util.formatStrings("%02d:%02d %s",
                    hours, minutes, ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_hrs));
        } else
            return ConnectedCar.getInstance().getLocalizedString(R.string.Trp_Gen_lbl_zero_hrs);
    }

    /**
     * Same null and fallback rules as getFormattedActualStartTime, applied to scheduleDate.
     */
    public String getFormattedScheduleTime(String dateFormat) {
        if (scheduleDate == null) {
            return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
        } else
            return DateFormatter.format(scheduleDate,
                    dateFormat != null ? dateFormat : TRIP_GROUP_DATE_FORMAT);
    }

    /**
     * Same null and fallback rules, applied to the planned startTime rather than actualStartTime.
     */
    public String getFormattedTimestamp(String dateFormat) {
        if (startTime == null) {
            return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
        } else
            return DateFormatter.format(startTime,
                    dateFormat != null ? dateFormat : TRIP_GROUP_DATE_FORMAT);
    }

    public double getFuelConsumption() {
        return fuelConsumption;
    }

    public double getFuelEnd() {
        return fuelEnd;
    }

    public double getFuelStart() {
        return fuelStart;
    }

    public int getId() {
        return id;
    }

    public double getIdleDuration() {
        return idleDuration;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public String getPathFollowed() {
        return pathFollowed;
    }

    public List<RouteStops> getRouteStopsList() {
        return routeStopsList;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    /**
     * Always day/month/year order. The default locale is passed only to the formatter, and a new
     * formatter is built on each call.
     */
    public String getScheduleFormattedDate() {
        if (scheduleDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String formattedDate = sdf.format(scheduleDate);
            return formattedDate;
        } else {
            return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
        }
    }

    public List<SharedUserEntity> getSharedUserList() {
        return sharedUserList;
    }

    public LatLng getStartLocation() {
        return startLocation;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Prints the raw double from String.valueOf with no rounding: 12.5 gives "12.5" followed by
     * the km label.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalDistance() {
        return String.valueOf(distanceMeters) + " " + ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_km);
    }

    /**
     * TimeUnit truncates: with 135.9 the long is 135, toHours gives 2, and the remainder is 135 -
     * 120 = 15, so "02:15" plus the hours label. Unlike getFormattedDuration there is no zero
     * branch, so 0 prints "00:00" plus the label. Locale.US keeps the digits ASCII.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalDuration() {
        return String.format(Locale.US, "%02d:%02d %s",
                TimeUnit.MINUTES.toHours((long) duration),
                (long) duration - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours((long) duration)), ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_hrs));

    }

    /**
     * The pattern asks for two decimals for the amount, and pads the localized litres label to at
     * least two characters.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalFuelConsumption() {
        return Util.formatStrings("%.2f %2s", fuelConsumption, ConnectedCar.getInstance().getLocalizedString(R.string.Trp_TrDt_lbl_fuel_consumption_litres));
    }

    /**
     * Same hour and minute split as getTotalDuration, applied to idleDuration.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalIdleTime() {
        return String.format(Locale.US, "%02d:%02d %s",
                TimeUnit.MINUTES.toHours((long) idleDuration),
                (long) idleDuration - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours((long) idleDuration)), ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_hrs));
    }

    public int getTotalViolations() {
        return totalViolations;
    }

    public String getTripDate() {
        return tripDate;
    }

    public ArrayList<TripEvents> getTripEvents() {
        return events;
    }

    /**
     * tripDate is parsed in Locale.US as an ISO-like local date-time and printed as
     * day/month/year. Text that does not start with that shape throws ParseException, which is
     * logged and turned into the not-available label, as a null tripDate is.
     */
    public String getTripFormattedDate() {
        try {
            if (tripDate != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date date = sdf.parse(tripDate);
                String formattedDate = sdf1.format(date);
                return formattedDate;
            } else {
                return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
            }
        } catch (ParseException e) {
            Logger.error("error get trip formatted date :" + e.getMessage());
            return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
        }
    }

    public TimeFrame getTripMode() {
        return tripMode;
    }

    /**
     * Passes the raw name through the base class's validateEmptyValue; use getTripNameNotValidated
     * when the stored value itself is needed.
     */
    public String getTripName() {
        return validateEmptyValue(tripName);
    }

    public String getTripNameNotValidated() {
        return tripName;
    }

    /**
     * Computed on each call from rideStatus, so setRideStatus or a new loadJson changes it at
     * once.
     */
    public TripStatus getTripStatus() {
        return TripStatus.fromCode(rideStatus);
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isHasDriverArrived() {
        return hasDriverArrived;
    }

    /**
     * Compares against the enum returned by getTripStatus; any other status code gives false.
     */
    public boolean isOnGoingTrip() {
        return getTripStatus() == TripStatus.ON_GOING;
    }

    public boolean isPlannedTrip() {
        return getTripStatus() == TripStatus.PLANNED;
    }

    public boolean isRecursive() {
        return isRecursive;
    }

    public boolean isRideRequest() {
        return isRideRequest;
    }

    /**
     * Overwrites this entity from a server object; a null element leaves every field as it was.
     * Scalar fields are assigned whether or not their key exists, so their value on a missing key
     * is whatever JsonFieldReader returns. The date fields guarded by json.has below keep their
     * earlier values when the key is absent.
     */
    @Override
    public void loadJson(JsonElement jsonResponse) {

        if (JsonFieldReader.isNull(jsonResponse)) {
            return;
        }

        JsonObject json = jsonResponse.getAsJsonObject();
        JsonObject startLocationObject = JsonFieldReader.getObject(json, "StartLocation");
        JsonObject endLocationObject = JsonFieldReader.getObject(json, "EndLocation");
        // Distance comes from the two odometer readings, not from a distance key: 1520.0 - 1500.0
        // gives 20.0.
        distanceMeters = JsonFieldReader.getDouble(json, "OdometerEnd") - JsonFieldReader.getDouble(json, "OdometerStart");
        id = JsonFieldReader.getInt(json, "Id");
        tripName = JsonFieldReader.getString(json, "TripName");
        driverName = JsonFieldReader.getString(json, "DriverName");
        creatorName = JsonFieldReader.getString(json, "CreatorName");
        driverImage = JsonFieldReader.getString(json, "DriverImage");
        vehicleName = JsonFieldReader.getString(json, "VehicleName");
        rideStatus = JsonFieldReader.getInt(json, "Status");
        maxSpeed = JsonFieldReader.getDouble(json, "MaxSpeed");
        averageSpeed = JsonFieldReader.getDouble(json, "AverageSpeed");
        fuelEnd = JsonFieldReader.getDouble(json, "FuelEnd");
        fuelStart = JsonFieldReader.getDouble(json, "FuelStart");
        fuelConsumption = JsonFieldReader.getDouble(json, "FuelConsumption");
        duration = JsonFieldReader.getDouble(json, "Duration");
        tripDate = JsonFieldReader.getString(json, "Date");
        // Unlike the other dates, scheduleDate is converted even when the key is missing, so the
        // result of DateUtil on that input replaces any earlier value.
        scheduleDate = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "ScheduleDate"));
        idleDuration = JsonFieldReader.getDouble(json, "IdleDuration");
        // The key is matched exactly as the server spells it; correcting its spelling here would
        // stop the count from loading.
        totalViolations = JsonFieldReader.getInt(json, "TotalVoilations");
        isRecursive = JsonFieldReader.getBoolean(json, "IsRecursive");
        driverId = JsonFieldReader.getInt(json, "DriverId");

        // days is replaced only when json.has("WeekDays") holds. Otherwise the earlier list, or
        // null, stays.
        if (json.has("WeekDays")) {
            days = new ArrayList<>();
            JsonArray weekDayJson = JsonFieldReader.getArray(json, "WeekDays");
            for (int i = 0; i < weekDayJson.size(); i++) {
                days.add(weekDayJson.get(i).getAsString());
            }
        }

        if (json.has("ActualStartTime")) {
            actualStartTime = DateUtil.
                    convertToLocalDateFromString(JsonFieldReader.getString(json, "ActualStartTime"));
        }
        if (json.has("StartTime")) {
            startTime =
                    DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "StartTime"));
        }
        if (json.has("EndTime")) {
            endTime =
                    DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "EndTime"));
        }
        if (json.has("ActualEndTime")) {
            actualEndTime =
                    DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "ActualEndTime"));
        }
        pathFollowed = JsonFieldReader.getString(json, "PathFollowed");
        driverImage = JsonFieldReader.getString(json, "DriverImage");

        if (startLocationObject == null || endLocationObject == null) {
            if (json != null) {
                startLocationObject = JsonFieldReader.getObject(json, "StartLocation");
                endLocationObject = JsonFieldReader.getObject(json, "EndLocation");
            }
        }

        // Both points are rebuilt on every load from the nested Latitude and Longitude values.
        startLocation = new LatLng(
                JsonFieldReader.getDouble(startLocationObject, "Latitude"),
                JsonFieldReader.getDouble(startLocationObject, "Longitude")
        );
        endLocation = new LatLng(
                JsonFieldReader.getDouble(endLocationObject, "Latitude"),
                JsonFieldReader.getDouble(endLocationObject, "Longitude")
        );
        // Read before the stop loop so that each stop gets this response's ride-request flag and
        // not the previous one.
        isRideRequest = JsonFieldReader.getBoolean(json, "IsRideRequested");
        hasDriverArrived = JsonFieldReader.getBoolean(json, "HasDriverArrived");
        // Unlike days, events and shared users, the stop list is always reset. It is empty when
        // json.has("RouteStops") is false.
        routeStopsList = new ArrayList<>();
        if (json.has("RouteStops")) {
            JsonArray stopArray = JsonFieldReader.getArray(json, "RouteStops");
            if (stopArray != null) {
                for (int i = 0; i < stopArray.size(); i++) {
                    RouteStops stop = new RouteStops();
                    stop.loadJson(stopArray.get(i).getAsJsonObject());
                    // tripMode is not part of the JSON, so the stops see whatever mode was set
                    // before this call (null on a fresh entity).
                    stop.setMode(tripMode);
                    stop.setRideRequest(isRideRequest);
                    routeStopsList.add(stop);
                }
            }
        }
        // Like days, events are replaced only when the key is present; otherwise the earlier list,
        // or null, is kept.
        if (json.has("Events")) {
            events = new ArrayList<>();
            JsonArray eventArray = JsonFieldReader.getArray(json, "Events");
            for (int i = 0; i < eventArray.size(); i++) {
                TripEvents tripsEvent = new TripEvents();
                tripsEvent.loadJson(eventArray.get(i));
                events.add(tripsEvent);
            }
        }

        // A present key with a null array leaves an empty list, while a missing key keeps the
        // previous list.
        if (json.has("SharedUsers")) {
            sharedUserList = new ArrayList<>();
            JsonArray sharedUserArray = JsonFieldReader.getArray(json, "SharedUsers");
            if (sharedUserArray != null) {
                for (int i = 0; i < sharedUserArray.size(); i++) {
                    SharedUserEntity user = new SharedUserEntity();
                    user.loadJson(sharedUserArray.get(i));
                    sharedUserList.add(user);
                }
            }
        }
    }

    /**
     * The lookup runs through LocationUtils with a callback. The address, or the not-available
     * label on failure, is set through runOnUiThread so the TextView is only touched on the UI
     * thread. A lost connection leaves the text unchanged, and a null textView skips the update.
     */
    public void retrieveAddress(final BaseView baseView, LatLng latLng, final TextView textView) {

        Log.e("LOC", latLng.toString());
        LocationUtils.fetchAddress(baseView, latLng, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onInternetConnectionFailed() {
            }

            @Override
            public void onAddressFailed() {
                baseView.getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (textView != null)
                            textView.setText(ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available));
                    }
                });
            }

            @Override
            public void onAddressReceived(final String address) {
                baseView.getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (textView != null)
                            textView.setText(address);
                    }
                });
            }
        });
    }


    public void setActualEndTime(Date actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setDistanceMeters(double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriverImage(String driverImage) {
        this.driverImage = driverImage;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setEndLocation(LatLng endLocation) {
        this.endLocation = endLocation;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFuelConsumption(double fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public void setFuelEnd(double fuelEnd) {
        this.fuelEnd = fuelEnd;
    }

    public void setFuelStart(double fuelStart) {
        this.fuelStart = fuelStart;
    }

    public void setHasDriverArrived(boolean hasDriverArrived) {
        this.hasDriverArrived = hasDriverArrived;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setPathFollowed(String pathFollowed) {
        this.pathFollowed = pathFollowed;
    }

    /**
     * The only way, besides the parcel, to set recurringDate.
     */
    public void setRecurringDate(Date recurringDate) {
        this.recurringDate = recurringDate;
    }

    public void setRideRequest(boolean rideRequest) {
        isRideRequest = rideRequest;
    }

    /**
     * Stores the raw code; getTripStatus, isOnGoingTrip and isPlannedTrip read it on their next
     * call.
     */
    public void setRideStatus(int rideStatus) {
        this.rideStatus = rideStatus;
    }

    /**
     * Stores the caller's list as is, with no copy, so later changes to it show through
     * getRouteStopsList.
     */
    public void setRouteStopsList(List<RouteStops> stops) {
        this.routeStopsList = stops;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setSharedUserList(List<SharedUserEntity> sharedUserList) {
        this.sharedUserList = sharedUserList;
    }

    public void setStartLocation(LatLng startLocation) {
        this.startLocation = startLocation;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    /**
     * Call this before loadJson if the route stops should carry the mode; stops already built keep
     * the value they were given.
     */
    public void setTripMode(TimeFrame tripMode) {
        this.tripMode = tripMode;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * Matches equals, which also uses only the id, so entities with equal ids land in the same
     * hash bucket and count as one in sets.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * TripEntity with the same id. All fields other than id are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && (getClass() == obj.getClass() &&
                (getId() == ((TripEntity) obj).getId()));
    }

    // Dates are parcelled as epoch millis, -1 standing for null
    protected TripEntity(Parcel in) {
        id = in.readInt();
        tripName = in.readString();
        destinationName = in.readString();
        driverName = in.readString();
        creatorName = in.readString();
        long tmpStartTime = in.readLong();
        startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpEndTime = in.readLong();
        endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
        long tmpActualStartTime = in.readLong();
        actualStartTime = tmpActualStartTime == -1 ? null : new Date(tmpActualStartTime);
        long tmpActualEndTime = in.readLong();
        actualEndTime = tmpActualEndTime == -1 ? null : new Date(tmpActualEndTime);
        TRIP_GROUP_DATE_FORMAT = in.readString();
        isConnected = in.readByte() != 0;
        pathFollowed = in.readString();
        driverImage = in.readString();
        // Uses LatLng's class loader so the nested Parcelable can be rebuilt; a null written by
        // writeParcelable comes back as null.
        startLocation = in.readParcelable(LatLng.class.getClassLoader());
        endLocation = in.readParcelable(LatLng.class.getClassLoader());
        isRideRequest = in.readByte() != 0;
        maxSpeed = in.readDouble();
        averageSpeed = in.readDouble();
        fuelStart = in.readDouble();
        fuelEnd = in.readDouble();
        distanceMeters = in.readDouble();
        duration = in.readDouble();
        fuelConsumption = in.readDouble();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip as null, not as empty.
        routeStopsList = in.createTypedArrayList(RouteStops.CREATOR);
        tripDate = in.readString();
        long tmpScheduleDate = in.readLong();
        scheduleDate = tmpScheduleDate == -1 ? null : new Date(tmpScheduleDate);
        int tmpTripMode = in.readInt();
        // The ordinal indexes TimeFrame.values(), so reordering or inserting enum constants
        // changes which mode a stored parcel maps to.
        tripMode = tmpTripMode == -1 ? null : TimeFrame.values()[tmpTripMode];
        events = in.createTypedArrayList(TripEvents.CREATOR);
        idleDuration = in.readDouble();
        totalViolations = in.readInt();
        vehicleName = in.readString();
        isRecursive = in.readByte() != 0;
        long tmpRecurringDate = in.readLong();
        recurringDate = tmpRecurringDate == -1 ? null : new Date(tmpRecurringDate);
        // Pairs with writeStringList; a null days list reads back as null.
        days = in.createStringArrayList();
        rideStatus = in.readInt();
        driverId = in.readInt();
        hasDriverArrived = in.readByte() != 0;
        sharedUserList = in.createTypedArrayList(SharedUserEntity.CREATOR);
    }

    /**
     * Dates are written as epoch millis with -1 for null, booleans as one byte each, and tripMode
     * as its ordinal. The order here defines the layout the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tripName);
        dest.writeString(destinationName);
        dest.writeString(driverName);
        dest.writeString(creatorName);
        dest.writeLong(startTime != null ? startTime.getTime() : -1L);
        dest.writeLong(endTime != null ? endTime.getTime() : -1L);
        dest.writeLong(actualStartTime != null ? actualStartTime.getTime() : -1L);
        dest.writeLong(actualEndTime != null ? actualEndTime.getTime() : -1L);
        dest.writeString(TRIP_GROUP_DATE_FORMAT);
        dest.writeByte((byte) (isConnected ? 1 : 0));
        dest.writeString(pathFollowed);
        dest.writeString(driverImage);
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeByte((byte) (isRideRequest ? 1 : 0));
        dest.writeDouble(maxSpeed);
        dest.writeDouble(averageSpeed);
        dest.writeDouble(fuelStart);
        dest.writeDouble(fuelEnd);
        dest.writeDouble(distanceMeters);
        dest.writeDouble(duration);
        dest.writeDouble(fuelConsumption);
        dest.writeTypedList(routeStopsList);
        dest.writeString(tripDate);
        dest.writeLong(scheduleDate != null ? scheduleDate.getTime() : -1L);
        dest.writeInt(tripMode == null ? -1 : tripMode.ordinal());
        dest.writeTypedList(events);
        dest.writeDouble(idleDuration);
        dest.writeInt(totalViolations);
        dest.writeString(vehicleName);
        dest.writeByte((byte) (isRecursive ? 1 : 0));
        // This write passes the int -1, which widens to the long -1, so it matches the -1L
        // sentinel used by the other date fields.
        dest.writeLong(recurringDate != null ? recurringDate.getTime() : -1);
        dest.writeStringList(days);
        dest.writeInt(rideStatus);
        dest.writeInt(driverId);
        dest.writeByte((byte) (hasDriverArrived ? 1 : 0));
        dest.writeTypedList(sharedUserList);
    }

    /**
     * No file descriptors are written, so the flag bits are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable machinery looks up this static field to rebuild instances through the
     * Parcel constructor and to allocate typed arrays.
     */
    public static final Creator<TripEntity> CREATOR = new Creator<TripEntity>() {
        @Override
        public TripEntity createFromParcel(Parcel in) {
            return new TripEntity(in);
        }

        @Override
        public TripEntity[] newArray(int size) {
            return new TripEntity[size];
        }
    };
}
