/*
 * Holds one driver's profile, vehicle, score, document and zone data. The data is filled from a
 * server JSON object by loadJson, or rebuilt from an Android Parcel so it can be passed between
 * components. It also supplies display strings for a profile header. Score values are copied out
 * of a ScoreEntity into flat int and String fields, which getDriverScoreEntity later packs back
 * into a new ScoreEntity. Document and zone id lists are kept as comma-terminated strings such as
 * "4,9," and converted back to integer lists on request. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.Polyline;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.ProfileHeader;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Identity is the numeric id alone: equals compares only ids and hashCode returns the id, so two
 * instances with the same id are equal in sets and maps even if every other field differs.
 */
public class DriverEntity extends BaseEntity implements Parcelable, ProfileHeader.HeaderData {

    private int id;
    private int speedLimit;
    private String trips;
    private String idleTime;
    /**
     * Names start as empty strings rather than null, so the name builders below produce " " (blank
     * after trim) for a fresh instance, not "null null".
     */
    private String firstName = "";
    private String lastName = "";
    private String licenceNo;
    private String mobileNo;
    private String userImageName;
    private String userImageExtension;
    private String userImageStream;
    private String email;
    private ScoreEntity scoreEntity;
    private String userImageUrl;
    private int isHouseHolder;
    private VehicleEntity vehicleEntity;
    private List<DocumentEntity> documentList;
    private List<ZoneEntity> zoneList;
    /**
     * Boolean flags in this class are stored as 0/1 ints so they can go through Parcel.writeInt;
     * the boolean accessors treat only exactly 1 as true.
     */
    private int isSelected = 0;
    private int UserId;
    private int Status;
    private String Comments;
    private int distanceMeters;
    private int durationSeconds;
    private int invideOrder;
    private String invitationTime;
    private int deviceId;
    /**
     * Starts at -1 and keeps that value until loadJson, the Parcel constructor or setVehicleId
     * assigns one.
     */
    private int vehicleId = -1;
    private int isAvailable;
    private int isPolyLineDrawn;

    /**
     * The polyline is never written to the parcel or read from JSON, so it only lives on the
     * instance it was set on.
     */
    private Polyline polyline;
    private String durationRoute;
    private boolean showDurationRoute;

    /**
     * Defaults to 1, and loadJson changes it only when the JSON carries an "IsAppUser" key.
     */
    private int isAppUser = 1;

    /**
     * The fields from here through acceleration are flat copies of ScoreEntity values, set by
     * loadJson or setScoreEntity. totalScore stays -1 until a score is loaded.
     */
    private int totalScore = -1;
    private int maxSpeed;
    private int avgSpeed;
    private int scoreIdleTime;
    private int allViolations;
    private int zoneViolations;
    private String calculatedBy;
    private int averageScore;
    private int acceleration;
    /**
     * Comma-terminated id strings: for example, ids 4 and 9 are stored as "4,9,". The list
     * accessors split and join this format.
     */
    private String documentsIds;
    private String zonesIds;

    public DriverEntity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other, or every later value shifts. The flat score
     * fields and the polyline are not read here, so an unparceled copy has totalScore -1 and other
     * score ints 0, even though scoreEntity itself is restored.
     */
    protected DriverEntity(Parcel in) {
        id = in.readInt();
        speedLimit = in.readInt();
        trips = in.readString();
        idleTime = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        licenceNo = in.readString();
        mobileNo = in.readString();
        userImageName = in.readString();
        userImageExtension = in.readString();
        userImageStream = in.readString();
        email = in.readString();
        // The class loader is passed so the nested Parcelable can be re-created.
        scoreEntity = in.readParcelable(ScoreEntity.class.getClassLoader());
        userImageUrl = in.readString();
        isHouseHolder = in.readInt();
        vehicleEntity = in.readParcelable(VehicleEntity.class.getClassLoader());
        // A list written by writeTypedList as null comes back as null here, not as an empty list.
        documentList = in.createTypedArrayList(DocumentEntity.CREATOR);
        zoneList = in.createTypedArrayList(ZoneEntity.CREATOR);
        isSelected = in.readInt();
        UserId = in.readInt();
        Status = in.readInt();
        Comments = in.readString();
        distanceMeters = in.readInt();
        durationSeconds = in.readInt();
        invideOrder = in.readInt();
        invitationTime = in.readString();
        deviceId = in.readInt();
        vehicleId = in.readInt();
        isAvailable = in.readInt();
        isPolyLineDrawn = in.readInt();
        durationRoute = in.readString();
        documentsIds = in.readString();
        zonesIds = in.readString();
        // The boolean is stored as a single byte: non-zero means true, matching the 1/0 written in
        // writeToParcel.
        showDurationRoute = in.readByte() != 0;
        isAppUser = in.readInt();

    }

    /**
     * Framework entry point that rebuilds instances, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<DriverEntity> CREATOR = new Creator<DriverEntity>() {
        @Override
        public DriverEntity createFromParcel(Parcel in) {
            return new DriverEntity(in);
        }

        @Override
        public DriverEntity[] newArray(int size) {
            return new DriverEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(speedLimit);
        dest.writeString(trips);
        dest.writeString(idleTime);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(licenceNo);
        dest.writeString(mobileNo);
        dest.writeString(userImageName);
        dest.writeString(userImageExtension);
        dest.writeString(userImageStream);
        dest.writeString(email);
        dest.writeParcelable(scoreEntity, flags);
        dest.writeString(userImageUrl);
        dest.writeInt(isHouseHolder);
        dest.writeParcelable(vehicleEntity, flags);
        dest.writeTypedList(documentList);
        dest.writeTypedList(zoneList);
        dest.writeInt(isSelected);
        dest.writeInt(UserId);
        dest.writeInt(Status);
        dest.writeString(Comments);
        dest.writeInt(distanceMeters);
        dest.writeInt(durationSeconds);
        dest.writeInt(invideOrder);
        dest.writeString(invitationTime);
        dest.writeInt(deviceId);
        dest.writeInt(vehicleId);
        dest.writeInt(isAvailable);
        dest.writeInt(isPolyLineDrawn);
        dest.writeString(durationRoute);
        dest.writeString(documentsIds);
        dest.writeString(zonesIds);
        dest.writeByte((byte) (showDurationRoute ? 1 : 0));
        dest.writeInt(isAppUser);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof DriverEntity)) return false;
        return ((DriverEntity) o).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void loadJson(JsonElement jsonElement) {
        if (JsonFieldReader.isNull(jsonElement)) {
            return;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        id = JsonFieldReader.getInt(jsonObject, "Id");
        trips = JsonFieldReader.getString(jsonObject, "Trips");
        speedLimit = JsonFieldReader.getInt(jsonObject, "SpeedLimit");
        idleTime = JsonFieldReader.getString(jsonObject, "IdleTime");
        firstName = JsonFieldReader.getString(jsonObject, "FirstName");
        lastName = JsonFieldReader.getString(jsonObject, "LastName");
        // Both spellings of the key are accepted. "LicenceNumber" wins when both are present, and
        // when neither is present licenceNo keeps its earlier value.
        if (jsonObject.has("LicenceNumber")) {
            licenceNo = JsonFieldReader.getString(jsonObject, "LicenceNumber");
        } else if (jsonObject.has("LicenseNumber")) {
            licenceNo = JsonFieldReader.getString(jsonObject, "LicenseNumber");
        }
        mobileNo = JsonFieldReader.getString(jsonObject, "MobileNumber");
        userImageName = JsonFieldReader.getString(jsonObject, "UserImageName");
        userImageExtension = JsonFieldReader.getString(jsonObject, "UserImageExtension");
        email = JsonFieldReader.getString(jsonObject, "Email");
        userImageUrl = JsonFieldReader.getString(jsonObject, "UserImageUrl");
        // JSON booleans are turned into the 0/1 ints the rest of the class uses.
        isHouseHolder = JsonFieldReader.getBoolean(jsonObject, "IsHouseholder") ? 1 : 0;
        isAvailable = JsonFieldReader.getBoolean(jsonObject, "IsAvailable") ? 1 : 0;


        // The nested score object is parsed into its own ScoreEntity, kept whole, and also copied
        // into the flat score fields. Without a "Score" key, the earlier score values stay.
        if (jsonObject.has("Score")) {
            ScoreEntity scoreEntity = new ScoreEntity();
            scoreEntity.loadJson(jsonObject.get("Score"));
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

        // The document list is replaced with a new list only when a "Documents" array is present;
        // otherwise the earlier list, possibly null, is kept.
        JsonArray jsonDocuments = JsonFieldReader.getArray(jsonObject, "Documents");
        if (jsonDocuments != null) {
            documentList = new ArrayList<>();
            for (JsonElement jsonElement1 : jsonDocuments) {
                DocumentEntity documentEntity = new DocumentEntity();
                documentEntity.loadJson(jsonElement1);
                documentList.add(documentEntity);
            }
        }

        // Zones are handled like documents. When the "Zones" key is absent, zoneList may stay
        // null, which getZoneIds does not allow.
        JsonArray jsonZones = JsonFieldReader.getArray(jsonObject, "Zones");
        if (jsonZones != null) {
            zoneList = new ArrayList<>();
            for (JsonElement jsonElement1 : jsonZones) {
                ZoneEntity zoneEntity = new ZoneEntity();
                zoneEntity.loadJson(jsonElement1);
                zoneList.add(zoneEntity);
            }
        }
        // Each id is followed by a comma: the array [4, 9] becomes "4,9,". An empty or absent
        // "DocumentIds" array leaves documentsIds unchanged, and getAsInt throws if an element is
        // not numeric.
        JsonArray documentsJson = JsonFieldReader.getArray(jsonObject, "DocumentIds");
        Logger.log("new driver documents :" + documentsJson);
        if ((documentsJson != null) && (documentsJson.size() > 0)) {
            List<Integer> dIds = new ArrayList<>();
            for (int i = 0; i < documentsJson.size(); i++) {
                dIds.add(documentsJson.get(i).getAsInt());
            }
            StringBuilder commaSeparatedList = new StringBuilder();
            if (dIds.size() > 0) {
                for (int i = 0; i < dIds.size(); i++) {
                    commaSeparatedList.append(String.valueOf(dIds.get(i))).append(",");
                }
                documentsIds = commaSeparatedList.toString();
            }
            Logger.log("new driver documents :" + documentsIds);
        }
        // Zone ids are joined the same way as document ids. An empty array yields no ids, so the
        // size check below keeps zonesIds unchanged.
        JsonArray zonesJson = JsonFieldReader.getArray(jsonObject, "ZoneIds");
        if (zonesJson != null) {
            List<Integer> dIds = new ArrayList<>();

            for (int i = 0; i < zonesJson.size(); i++) {
                dIds.add(zonesJson.get(i).getAsInt());
            }

            StringBuilder commaSeparatedList = new StringBuilder();
            if (dIds.size() > 0) {
                for (int i = 0; i < dIds.size(); i++) {
                    commaSeparatedList.append(String.valueOf(dIds.get(i))).append(",");
                }
                zonesIds = commaSeparatedList.toString();
            }
            Logger.log("new driver zones :" + zonesIds);
        }
        // vehicleId can be set three times, and the last one wins: first "VehicleId", then the id
        // of a nested "Vehicle" object, then a "vehicleID" key if present.
        vehicleId = JsonFieldReader.getInt(jsonObject, "VehicleId");

        JsonObject jo = JsonFieldReader.getJsonObject(jsonObject, "Vehicle");
        if (jo != null) {
            VehicleEntity vehicleEntity = new VehicleEntity();
            vehicleEntity.loadJson(jo);
            this.vehicleEntity = vehicleEntity;
            this.vehicleId = vehicleEntity.getId();
        }
        // The keys from here on are optional, and each field is overwritten only when its key
        // exists.
        if (jsonObject.has("UserId")) {
            UserId = JsonFieldReader.getInt(jsonObject, "UserId");
        }
        if (jsonObject.has("Status")) {
            Status = JsonFieldReader.getInt(jsonObject, "Status");
        }
        if (jsonObject.has("InvideOrder")) {
            invideOrder = JsonFieldReader.getInt(jsonObject, "InvideOrder");
        }
        if (jsonObject.has("InvititionTime")) {
            invitationTime = JsonFieldReader.getString(jsonObject, "InvititionTime");
        }
        if (jsonObject.has("DeviceId")) {
            deviceId = JsonFieldReader.getInt(jsonObject, "DeviceId");
        }
        if (jsonObject.has("DurationSeconds")) {
            durationSeconds = JsonFieldReader.getInt(jsonObject, "DurationSeconds");
        }
        if (jsonObject.has("DistanceMeters")) {
            distanceMeters = JsonFieldReader.getInt(jsonObject, "DistanceMeters");
        }
        // Read after the nested vehicle, so this differently cased key overrides the vehicle
        // object's id.
        if (jsonObject.has("vehicleID")) {
            vehicleId = JsonFieldReader.getInt(jsonObject, "vehicleID");
        }
        if (jsonObject.has("Comments")) {
            Comments = JsonFieldReader.getString(jsonObject, "Comments");
        }
        if (jsonObject.has("IsAppUser")) {
            isAppUser = JsonFieldReader.getBoolean(jsonObject, "IsAppUser") ? 1 : 0;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrips() {
        return trips;
    }

    public void setTrips(String trips) {
        this.trips = trips;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUserImageName() {
        return userImageName;
    }

    public void setUserImageName(String userImageName) {
        this.userImageName = userImageName;
    }

    public String getUserImageExtension() {
        return userImageExtension;
    }

    public void setUserImageExtension(String userImageExtension) {
        this.userImageExtension = userImageExtension;
    }

    public String getUserImageStream() {
        return userImageStream;
    }

    public void setUserImageStream(String userImageStream) {
        this.userImageStream = userImageStream;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ScoreEntity getScoreEntity() {
        return scoreEntity;
    }

    /**
     * Stores the given score and copies each of its values into the flat score fields, keeping the
     * two views in step. The argument must not be null, since its getters are called right away.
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

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public boolean isHouseHolder() {
        return isHouseHolder == 1;
    }

    public void setHouseHolder(boolean houseHolder) {
        isHouseHolder = houseHolder ? 1 : 0;
    }

    public VehicleEntity getVehicle() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }

    public List<DocumentEntity> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<DocumentEntity> documentList) {
        this.documentList = documentList;
    }

    public boolean isSelected() {
        return isSelected == 1;
    }

    public void setSelected(boolean selected) {
        isSelected = selected ? 1 : 0;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * Uses integer division, so the value is truncated: 119 seconds gives 1 minute, and 59 gives
     * 0.
     */
    public int getDurationInMinutes() {
        return this.durationSeconds / 60;
    }

    public int getInvideOrder() {
        return invideOrder;
    }

    public void setInvideOrder(int invideOrder) {
        this.invideOrder = invideOrder;
    }

    public String getInvitationTime() {
        return invitationTime;
    }

    public void setInvitationTime(String invitationTime) {
        this.invitationTime = invitationTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Creates and stores an empty list when none is set, so callers always get a non-null list.
     * That list is the live field, so changes to it change this entity.
     */
    public List<ZoneEntity> getZoneList() {
        if (zoneList == null) {
            zoneList = new ArrayList<>();
        }
        return zoneList;
    }

    public void setZoneList(List<ZoneEntity> zoneList) {
        this.zoneList = zoneList;
    }

    /**
     * Joins the first and last names with a space and trims the result. For first name "A" and
     * last name "", "A " becomes "A". A blank result gives the householder label only when the
     * householder flag is 1; otherwise the blank string goes to validateEmptyValue.
     */
    public String getDriverName(Context ctx) {
        String driverName = this.firstName;
        driverName += " ";
        driverName += lastName;

        if (TextUtils.isEmpty(driverName.trim()) && isHouseHolder()) {
            return ctx.getString(R.string.HHDH_Gen_lbl_user_role_householder);
        }
        return validateEmptyValue(driverName.trim());
    }

    /**
     * Same trimmed join as getDriverName, but with no Context and no householder fallback.
     */
    public String getFullName() {
        return validateEmptyValue((firstName + " " + lastName).trim());
    }

    /**
     * Returns the householder label whenever the joined name is blank, whether or not the
     * householder flag is set.
     */
    public String getHouseholderName(Context ctx) {
        String householderName = firstName + " " + lastName;
        if (TextUtils.isEmpty(householderName.trim())) {
            return ctx.getString(R.string.HHDH_Gen_lbl_user_role_householder);
        } else {
            householderName = this.firstName;
            householderName += " ";
            householderName += lastName;
        }
        return validateEmptyValue(householderName.trim());
    }

    /**
     * A null or empty idle time is shown as "--:--".
     */
    public String getIdleTimeToString() {
        if (TextUtils.isEmpty(this.idleTime)) {
            return "--:--";
        }
        return this.idleTime;
    }

    /**
     * Formats speedLimit, not maxSpeed, as decimal text: 80 gives "80".
     */
    public String getMaxSpeedToString() {
        String str = String.valueOf(this.speedLimit);
        if (TextUtils.isEmpty(str)) {
            return "--";
        }
        return str;
    }

    /**
     * Needs both names non-empty: a driver with only a first name gets the "no driver found" label
     * instead of a partial name.
     */
    public String getFullName(Context ctx) {
        String driverName;
        if (!TextUtils.isEmpty(this.firstName) && !TextUtils.isEmpty(this.lastName)) {
            driverName = this.firstName;
            driverName += " ";
            driverName += lastName;
            return validateEmptyValue(driverName.trim());
        }
        return ctx.getString(R.string.Drv_DrvDh_lbl_no_driver_found);
    }

    /**
     * Accepts either name being non-empty and does not trim, so first name "A" with last name ""
     * returns "A ". Only when both are empty does it fall back to the role label.
     */
    public String getFullNameDashboard(Context ctx) {
        if (!TextUtils.isEmpty(this.firstName) || !TextUtils.isEmpty(this.lastName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(firstName).append(" ").append(lastName);
            return sb.toString();
        } else {
            return getRoleValidated(ctx);
        }
    }

    /**
     * Builds a new ScoreEntity from the flat score fields, not from the stored scoreEntity.
     * Changes to the returned object do not flow back into this entity.
     */
    public ScoreEntity getDriverScoreEntity() {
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

    /**
     * Like getDriverName, but a blank name always falls back to the role label, and a non-blank
     * name is returned trimmed without validateEmptyValue.
     */
    public String getFullNameRole(Context ctx) {
        String driverName = this.firstName;
        driverName += " ";
        driverName += lastName;

        if (TextUtils.isEmpty(driverName.trim())) {
            return getRoleValidated(ctx);
        }
        return driverName.trim();
    }

    /**
     * Returns the householder label when the flag is exactly 1, and the generic driver label
     * otherwise.
     */
    public String getRoleValidated(Context ctx) {
        if (isHouseHolder == 1) {
            return ctx.getString(R.string.HHDH_Gen_lbl_user_role_householder);
        }
        return ctx.getString(R.string.Veh_Gen_lbl_driver);
    }

    @Override
    public String toString() {
        // Lists every field, including the polyline and the flat score fields that the parcel
        // leaves out.
        return "DriverEntity{" +
                "id=" + id +
                ", speedLimit=" + speedLimit +
                ", trips='" + trips + '\'' +
                ", idleTime='" + idleTime + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", licenceNo='" + licenceNo + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", userImageName='" + userImageName + '\'' +
                ", userImageExtension='" + userImageExtension + '\'' +
                ", userImageStream='" + userImageStream + '\'' +
                ", email='" + email + '\'' +
                ", scoreEntity=" + scoreEntity +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", isHouseHolder=" + isHouseHolder +
                ", vehicleEntity=" + vehicleEntity +
                ", documentList=" + documentList +
                ", zoneList=" + zoneList +
                ", isSelected=" + isSelected +
                ", UserId=" + UserId +
                ", Status=" + Status +
                ", Comments='" + Comments + '\'' +
                ", distanceMeters=" + distanceMeters +
                ", durationSeconds=" + durationSeconds +
                ", invideOrder=" + invideOrder +
                ", invitationTime='" + invitationTime + '\'' +
                ", deviceId=" + deviceId +
                ", vehicleId=" + vehicleId +
                ", isAvailable=" + isAvailable +
                ", isPolyLineDrawn=" + isPolyLineDrawn +
                ", polyline=" + polyline +
                ", durationRoute='" + durationRoute + '\'' +
                ", showDurationRoute=" + showDurationRoute +
                ", isAppUser=" + isAppUser +
                ", totalScore=" + totalScore +
                ", maxSpeed=" + maxSpeed +
                ", avgSpeed=" + avgSpeed +
                ", scoreIdleTime=" + scoreIdleTime +
                ", allViolations=" + allViolations +
                ", zoneViolations=" + zoneViolations +
                ", calculatedBy='" + calculatedBy + '\'' +
                ", averageScore=" + averageScore +
                ", acceleration=" + acceleration +
                ", documentsIds='" + documentsIds + '\'' +
                ", zonesIds='" + zonesIds + '\'' +
                '}';
    }

    public VehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    /**
     * Returns the trimmed name as is; for a fresh instance this is the empty string.
     */
    public String getFullNameNotValidated() {
        String driverName = this.firstName;
        driverName += " ";
        driverName += lastName;
        return driverName.trim();
    }

    /**
     * Header role text comes from the same rule as getRoleValidated.
     */
    @Override
    public String getRole(Context context) {
        return this.getRoleValidated(context);
    }

    /**
     * When isRequire is true, the licence number, or the localized "not available" text when it is
     * empty, is placed into the localized licence label through String.format. When it is false,
     * the raw value is returned, which may be null.
     */
    public String getLicenceNumber(boolean isRequire) {
        if (isRequire) {
            if (TextUtils.isEmpty(this.licenceNo)) {
                return String.format(ConnectedCar.getInstance().getLocalizedString(R.string.Drv_DrvPrf_lbl_license_number), ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available));
            }
            return String.format(ConnectedCar.getInstance().getLocalizedString(R.string.Drv_DrvPrf_lbl_license_number), this.licenceNo);
        }
        return licenceNo;
    }

    public String getLicenceNumber() {
        return this.licenceNo;
    }

    /**
     * Falls back to the localized "not available" text when licenceNo is null or empty.
     */
    public String getLicenceNumberList() {
        if (TextUtils.isEmpty(this.licenceNo)) {
            return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
        }
        return licenceNo;
    }

    /**
     * Logs the raw flag on every call before testing it against 1.
     */
    public boolean isAvailable() {
        Logger.log("is driver available :" + this.isAvailable);
        return this.getIsAvailable() == 1;
    }

    public void setAvailable(boolean available) {
        this.isAvailable = available ? 1 : 0;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsHouseHolder() {
        return isHouseHolder;
    }

    public void setIsHouseHolder(int isHouseHolder) {
        this.isHouseHolder = isHouseHolder;
    }

    public String getDurationRoute() {
        return durationRoute;
    }

    public void setDurationRoute(String durationRoute) {
        this.durationRoute = durationRoute;
    }

    /**
     * The methods from here through getImageUrl supply ProfileHeader.HeaderData.
     */
    @Override
    public int getImagePlaceholder() {
        return R.drawable.ic_round_user_placeholder;
    }

    @Override
    public String getTitle() {
        // Unlike the other name builders this result is not trimmed, so first name "A" and last
        // name "" give "A ". Any blank name gives the householder label whatever the householder
        // flag is.
        String driverName = firstName + " " + lastName;
        if (TextUtils.isEmpty(driverName.trim())) {
            return ConnectedCar.getInstance().getString(R.string.HHDH_Gen_lbl_user_role_householder);
        }
        return driverName;
    }

    @Override
    public String getSubTitle() {
        // The header subtitle always uses the labelled form, so it is never a bare or null licence
        // number.
        return getLicenceNumber(true);
    }

    @Override
    public String getImageUrl() {
        return getUserImageUrl();
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public boolean isPolyLineDrawn() {
        return isPolyLineDrawn == 1;
    }

    public void setPolyLineDrawn(boolean polyLineDrawn) {
        isPolyLineDrawn = polyLineDrawn ? 1 : 0;
    }

    public int getIsPolyLineDrawn() {
        return isPolyLineDrawn;
    }

    public void setIsPolyLineDrawn(int isPolyLineDrawn) {
        this.isPolyLineDrawn = isPolyLineDrawn;
    }

    public boolean isShowDurationRoute() {
        return showDurationRoute;
    }

    public void setShowDurationRoute(boolean showDurationRoute) {
        this.showDurationRoute = showDurationRoute;
    }

    /**
     * The prefix is added around the stored mobile number: "123" becomes "+966123", or "966123+"
     * when the session language is "ar".
     */
    public String getFormattedPhoneNumber() {
        // For "ar" the plus sign is placed after the number
        return UserSession.getInstance().getLanguage().equals("ar") ? "966" + this.getMobileNo() + "+" : "+966" + this.getMobileNo();
    }

    public int getIsAppUser() {
        return isAppUser;
    }

    public void setIsAppUser(int isAppUser) {
        this.isAppUser = isAppUser;
    }

    public boolean isAppUser() {
        return isAppUser == 1;
    }

    public void setAppUser(boolean appUser) {
        isAppUser = appUser ? 1 : 0;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getScoreIdleTime() {
        return scoreIdleTime;
    }

    public void setScoreIdleTime(int scoreIdleTime) {
        this.scoreIdleTime = scoreIdleTime;
    }

    public int getAllViolations() {
        return allViolations;
    }

    public void setAllViolations(int allViolations) {
        this.allViolations = allViolations;
    }

    public int getZoneViolations() {
        return zoneViolations;
    }

    public void setZoneViolations(int zoneViolations) {
        this.zoneViolations = zoneViolations;
    }

    public String getCalculatedBy() {
        return calculatedBy;
    }

    public void setCalculatedBy(String calculatedBy) {
        this.calculatedBy = calculatedBy;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public int getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }

    /**
     * Returns null, not an empty list, when no ids are stored. String.split drops the trailing
     * empty piece, so "4,9," becomes ["4","9"] and then [4, 9]. A piece that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    public List<Integer> getListDocumentsIds() {
        if (TextUtils.isEmpty(documentsIds)) {
            return null;
        }
        List<String> ids = new ArrayList<>(Arrays.asList(documentsIds.split(",")));
        List<Integer> docsIds = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            docsIds.add(Integer.parseInt(ids.get(i)));
        }
        return docsIds;
    }

    public String getDocumentsIds() {
        return documentsIds;
    }

    public void setDocumentsIds(String documentsIds) {
        this.documentsIds = documentsIds;
    }

    /**
     * Builds the same comma-terminated format as loadJson: [4, 9] gives "4,9,". A null or empty
     * list clears the field to null, which getListDocumentsIds reads back as null.
     */
    public void setListDocumentsIds(List<Integer> docsIds) {

        StringBuilder commaSeparatedList = new StringBuilder();
        if (docsIds != null && docsIds.size() > 0) {
            for (int i = 0; i < docsIds.size(); i++) {
                commaSeparatedList.append(String.valueOf(docsIds.get(i))).append(",");
            }
            this.documentsIds = commaSeparatedList.toString();
        } else {
            this.documentsIds = null;
        }
    }

    /**
     * Unlike getListDocumentsIds, this returns an empty list when no zone ids are stored, so
     * callers can iterate without a null check.
     */
    public List<Integer> getListZonesIds() {
        List<Integer> docsIds = new ArrayList<>();
        if (TextUtils.isEmpty(zonesIds)) {
            return docsIds;
        }
        List<String> ids = new ArrayList<>(Arrays.asList(zonesIds.split(",")));
        for (int i = 0; i < ids.size(); i++) {
            docsIds.add(Integer.parseInt(ids.get(i)));
        }
        return docsIds;
    }

    public String getZonesIds() {
        return zonesIds;
    }

    public void setZonesIds(String zonesIds) {
        this.zonesIds = zonesIds;
    }

    /**
     * Zone counterpart of setListDocumentsIds: [2] gives "2,", and a null or empty list stores
     * null.
     */
    public void setListZonesIds(List<Integer> docsIds) {

        StringBuilder commaSeparatedList = new StringBuilder();
        if (docsIds != null && docsIds.size() > 0) {
            for (int i = 0; i < docsIds.size(); i++) {
                commaSeparatedList.append(String.valueOf(docsIds.get(i))).append(",");
            }
            this.zonesIds = commaSeparatedList.toString();
        } else {
            this.zonesIds = null;
        }
    }

    /**
     * Reads the zoneList field directly instead of going through getZoneList, so zoneList must
     * already be set by loadJson, the parcel or setZoneList. The result keeps the list's order,
     * one id per zone.
     */
    public int[] getZoneIds() {

        int[] zoneList = new int[this.zoneList.size()];
        for (int i = 0; i < this.zoneList.size(); i++) {
            zoneList[i] = this.zoneList.get(i).getId();
        }
        return zoneList;
    }
}
