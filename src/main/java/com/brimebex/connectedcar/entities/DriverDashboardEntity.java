/*
 * Adds a driver's profile, driving score and trip lists to the dashboard data, all filled by one
 * loadJson pass over a JSON object. The Score sub-object is parsed into a ScoreEntity, whose
 * values are copied into flat fields. getScoreEntity and setScoreEntity convert between those flat
 * fields and a ScoreEntity. Scheduled trips are filtered to a window that starts now and lasts a
 * configured number of days, while every current trip is kept. The remaining methods build display
 * names, with localized fallbacks for missing names.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.utils.DateUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriverDashboardEntity
        extends DashboardEntity {

    /**
     * Both trip lists stay null until a payload carrying the matching key is loaded or a setter
     * assigns them, and their getters return that null as is.
     */
    private ArrayList<TripEntity> scheduleTrips = null;
    private ArrayList<TripEntity> currentTrips = null;

    private String firstName;
    private String lastName;
    private String licenceNumber;
    private String mobileNumber;
    private String email;
    private String userImageName;
    private String userImageExtension;
    private String userImageStream;
    private String userImageUrl;
    private int speedLimit;
    private String idleTime;
    /**
     * Stays -1 unless a Score object is loaded or the setter assigns a value.
     */
    private int totalScore = -1;
    private boolean isAvailable;
    private boolean isHouseholder;
    private int id;

    private int maxSpeed;
    private int avgSpeed;
    private int scoreIdleTime;

    private int allViolations;
    private int zoneViolations;
    private String calculatedBy;
    private int averageScore;
    private int acceleration;

    /**
     * Stored as given, but getScoreEntity builds a fresh object from the flat fields instead of
     * returning this one.
     */
    private ScoreEntity scoreEntity;

    public DriverDashboardEntity() {
        super();
    }

    @Override
    public void loadJson(JsonElement element) {
        // The superclass reads its share of the element first. getAsJsonObject then throws
        // IllegalStateException for any element that is not a JSON object.
        super.loadJson(element);
        JsonObject payload;
        payload = element.getAsJsonObject();

        firstName = JsonFieldReader.getString(payload, "FirstName");
        lastName = JsonFieldReader.getString(payload, "LastName");
        licenceNumber = JsonFieldReader.getString(payload, "LicenceNumber");
        mobileNumber = JsonFieldReader.getString(payload, "MobileNumber");
        email = JsonFieldReader.getString(payload, "Email");
        userImageName = JsonFieldReader.getString(payload, "UserImageName");
        userImageExtension = JsonFieldReader.getString(payload, "UserImageExtension");
        userImageStream = JsonFieldReader.getString(payload, "UserImageStream");
        userImageUrl = JsonFieldReader.getString(payload, "UserImageUrl");
        speedLimit = JsonFieldReader.getInt(payload, "SpeedLimit");
        idleTime = JsonFieldReader.getString(payload, "IdleTime");
        // This key starts in lowercase, unlike the capitalised keys around it.
        isAvailable = JsonFieldReader.getBoolean(payload, "isAvailable");
        isHouseholder = JsonFieldReader.getBoolean(payload, "IsHouseholder");
        id = JsonFieldReader.getInt(payload, "Id");

        // Without a Score key the score fields keep their earlier values, so totalScore stays -1
        // on a first load.
        if (payload.has("Score")) {
            ScoreEntity scoreEntity = new ScoreEntity();
            scoreEntity.loadJson(payload.get("Score"));

            this.scoreEntity = scoreEntity;

            totalScore = scoreEntity.getTotalScore();
            maxSpeed = scoreEntity.getMaxSpeed();
            avgSpeed = scoreEntity.getAvgSpeed();
            scoreIdleTime = scoreEntity.getIdleTime();
            allViolations = scoreEntity.getAllViolations();
            zoneViolations = scoreEntity.getZoneViolations();
            calculatedBy = scoreEntity.getCalculatedBy();
            averageScore = scoreEntity.getAverageScore();
            acceleration = scoreEntity.getAcceleration();
        }

        // The window end is computed once per load from the configured day count, so every
        // scheduled trip is checked against the same window.
        Date date = new Date();
        Date date24H = DateUtil.addDays(date, ConfigurationReader.getDefaultDays("DriverDashboardCalendarDurationDays"));
        if (payload.has("ScheduleTrips")) {
            scheduleTrips = new ArrayList<>();

            JsonArray jArray = JsonFieldReader.getArray(payload, "ScheduleTrips");
            // Each scheduled trip is parsed and marked Future. It is kept only when
            // DateUtil.isBetween24Hour places its start time inside the window, and trips outside
            // it are dropped entirely.
            for (JsonElement jElement : jArray) {
                TripEntity trip = new TripEntity();
                trip.loadJson(jElement);
                trip.setTripMode(TimeFrame.Future);
                if (DateUtil.isBetween24Hour(date, date24H, trip.getStartTime())) {
                    scheduleTrips.add(trip);
                }
            }
        }
        // Current trips are marked Current and kept without any time filter.
        if (payload.has("CurrentTrips")) {
            currentTrips = new ArrayList<>();

            JsonArray jArray = JsonFieldReader.getArray(payload, "CurrentTrips");
            for (JsonElement jElement : jArray) {
                TripEntity trip = new TripEntity();
                trip.setTripMode(TimeFrame.Current);
                trip.loadJson(jElement);
                currentTrips.add(trip);
            }
        }
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getUserImageName() {
        return userImageName;
    }

    public String getUserImageExtension() {
        return userImageExtension;
    }

    public String getUserImageStream() {
        return userImageStream;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isHouseholder() {
        return isHouseholder;
    }

    public int getId() {
        return id;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public int getScoreIdleTime() {
        return scoreIdleTime;
    }

    public int getAllViolations() {
        return allViolations;
    }

    public int getZoneViolations() {
        return zoneViolations;
    }

    public String getCalculatedBy() {
        return calculatedBy;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public int getAcceleration() {
        return acceleration;
    }

    /**
     * Builds a new ScoreEntity from the flat fields on each call. Changes made through setters
     * such as setTotalScore show up here, while the stored scoreEntity field is not consulted.
     */
    public ScoreEntity getScoreEntity() {
        ScoreEntity scoreEntity = new ScoreEntity();
        scoreEntity.setAcceleration(acceleration);
        scoreEntity.setAllViolations(allViolations);
        scoreEntity.setAvgSpeed(avgSpeed);
        scoreEntity.setAverageScore(averageScore);
        scoreEntity.setIdleTime(scoreIdleTime);
        scoreEntity.setCalculatedBy(calculatedBy);
        scoreEntity.setMaxSpeed(maxSpeed);
        scoreEntity.setTotalScore(totalScore);
        scoreEntity.setZoneViolations(zoneViolations);
        return scoreEntity;
    }

    public List<TripEntity> getScheduleTrips() {
        return scheduleTrips;
    }

    public List<TripEntity> getCurrentTrips() {
        return currentTrips;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserImageName(String userImageName) {
        this.userImageName = userImageName;
    }

    public void setUserImageExtension(String userImageExtension) {
        this.userImageExtension = userImageExtension;
    }

    public void setUserImageStream(String userImageStream) {
        this.userImageStream = userImageStream;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setHouseholder(boolean householder) {
        isHouseholder = householder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setScoreIdleTime(int scoreIdleTime) {
        this.scoreIdleTime = scoreIdleTime;
    }

    public void setAllViolations(int allViolations) {
        this.allViolations = allViolations;
    }

    public void setZoneViolations(int zoneViolations) {
        this.zoneViolations = zoneViolations;
    }

    public void setCalculatedBy(String calculatedBy) {
        this.calculatedBy = calculatedBy;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }

    public void setCurrentTrips(ArrayList<TripEntity> currentTrips) {
        this.currentTrips = currentTrips;
    }

    public void setScheduleTrips(ArrayList<TripEntity> scheduleTrips) {
        this.scheduleTrips = scheduleTrips;
    }

    /**
     * Stores the entity, then copies all nine of its values into the flat fields. A null argument
     * is stored first and then throws NullPointerException at the first getter call.
     */
    public void setScoreEntity(ScoreEntity scoreEntity) {
        this.scoreEntity = scoreEntity;

        this.setAcceleration(scoreEntity.getAcceleration());
        this.setAllViolations(scoreEntity.getAllViolations());
        this.setAvgSpeed(scoreEntity.getAvgSpeed());
        this.setAverageScore(scoreEntity.getAverageScore());
        this.setScoreIdleTime(scoreEntity.getIdleTime());
        this.setCalculatedBy(scoreEntity.getCalculatedBy());
        this.setMaxSpeed(scoreEntity.getMaxSpeed());
        this.setTotalScore(scoreEntity.getTotalScore());
        this.setZoneViolations(scoreEntity.getZoneViolations());
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so both get the localized not-available text.
     * Any other value is returned unchanged.
     */
    public String validateEmptyValue(String value) {
        return TextUtils.isEmpty(value) ? ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available) : value;
    }

    /**
     * Starts from the localized no-driver-found text and replaces it only when both names are
     * non-empty, so a single present name still yields no-driver-found. For example, firstName " "
     * and lastName " " join to "   " and trim to empty, and validateEmptyValue turns that into the
     * not-available text.
     */
    public String getFullName(Context context) {
        String firstLastName = "";

        String fullName = context.getString(R.string.Drv_DrvDh_lbl_no_driver_found);

        if ((!TextUtils.isEmpty(this.firstName) && !TextUtils.isEmpty(this.lastName))) {
            firstLastName = (this.firstName + " " + this.lastName).trim();
            fullName = validateEmptyValue(firstLastName);
        }
        return fullName;
    }

    /**
     * Returns current trips followed by scheduled ones, but only when both lists exist. If either
     * is null the result is an empty list, even when the other list has trips.
     */
    public List<TripEntity> getTotalTrips() {
        List<TripEntity> totalTripList = new ArrayList<>();
        if (currentTrips != null && scheduleTrips != null) {
            totalTripList.addAll(currentTrips);
            totalTripList.addAll(scheduleTrips);
        }
        return totalTripList;
    }

    /**
     * Joins the names with a space and trims, without checking for null. String concatenation
     * turns a null name into the text "null", so firstName "A" and lastName null give "A null".
     */
    public String getFullNameNotValidated() {
        String firstLastName;
        firstLastName = (this.firstName + " " + this.lastName).trim();
        return firstLastName;
    }

    /**
     * Returns whichever name is non-empty, without trimming. An empty firstName returns lastName
     * even if that is null or empty too. When both are present they are joined by one space.
     */
    public String getFullName() {
        String firstLastName = "";

        if (TextUtils.isEmpty(this.firstName)) {
            firstLastName = this.lastName;
        } else if (TextUtils.isEmpty(this.lastName)) {
            firstLastName = this.firstName;
        } else {
            firstLastName = this.firstName + " " + this.lastName;
        }
        return firstLastName;
    }
}
