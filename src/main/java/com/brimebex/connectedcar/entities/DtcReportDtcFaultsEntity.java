/*
 * Holds one diagnostic trouble code fault record: description, system id, fault id, value, status,
 * a deleted-in-app flag, and id, date, time, size and name. It moves between Android components
 * through Parcelable. Values reach the object through the setters or the Parcel constructor, and
 * loadJson reads no field from the JSON. writeToParcel and the Parcel constructor must keep the
 * same field order, since a Parcel stores values by position and carries no names.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.util.Date;

public class DtcReportDtcFaultsEntity extends BaseEntity implements android.os.Parcelable, java.io.Serializable {
    private int id;
    private String name;
    private int size;
    private String date;
    private String time;
    /**
     * Set by both setIsInAppDeleted and setInAppDeleted, which do the same thing, and read back
     * through getIsInAppDeleted.
     */
    private boolean isInAppDeleted;
    private String faultDes;
    private String sysId;
    private String faultId;
    private String faultValue;
    private int faultStatus;

   public boolean getIsInAppDeleted(){
       return isInAppDeleted;

   }

    public void setIsInAppDeleted(boolean isInAppDeleted){
        this.isInAppDeleted=isInAppDeleted;

    }

    public void setInAppDeleted(boolean inAppDeleted) {
        isInAppDeleted = inAppDeleted;
    }

    public void setFaultDes(String faultDes) {
        this.faultDes = faultDes;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public void setFaultId(String faultId) {
        this.faultId = faultId;
    }

    public void setFaultValue(String faultValue) {
        this.faultValue = faultValue;
    }

    public void setFaultStatus(int faultStatus) {
        this.faultStatus = faultStatus;
    }

    public String getFaultDes() {
        return faultDes;
    }

    public String getSysId() {
        return sysId;
    }

    public String getFaultId() {
        return faultId;
    }

    public String getFaultValue() {
        return faultValue;
    }

    public int getFaultStatus() {
        return faultStatus;
    }
    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds nothing to the base class behaviour; it only forwards to BaseEntity.getTimeString.
     */
    @Override
    protected String getTimeString(Date time) {
        return super.getTimeString(time);
    }

    /**
     * Assigns none of this entity's fields. When the container is not null and holds a dtcFaults
     * key whose array has at least one element, it only passes that array and index 0 to
     * JsonFieldReader.resetItem. An empty or absent array leaves everything untouched.
     */
    @Override
    public void loadJson(JsonElement container){
        if (JsonFieldReader.isNull(container)) return;

        // Gson's getAsJsonObject throws IllegalStateException if the container is a JSON array or
        // primitive rather than an object.
        JsonObject payload = container.getAsJsonObject();

        if(payload.has("dtcFaults")) {
            JsonArray array = JsonFieldReader.getArray(payload, "dtcFaults");
            if (!JsonFieldReader.isEmpty(array)) {
                JsonFieldReader.resetItem(array, 0);
            }
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them: the four fault strings, status, deleted
     * flag, id, date, time, size, name. A new field has to go at the same position on both sides,
     * or every later field is read into the wrong slot.
     */
    public DtcReportDtcFaultsEntity(android.os.Parcel in) {
        faultDes = in.readString();
        sysId =in.readString();
        faultId = in.readString();
        faultValue = in.readString();
        faultStatus = in.readInt();
        isInAppDeleted = in.readByte() != 0;
        id = in.readInt();
        date = in.readString();
        time = in.readString();
        size = in.readInt();
        name = in.readString();
    }
    /**
     * Leaves every field at its Java default (0, false, null) until the setters fill it.
     */
    public DtcReportDtcFaultsEntity() {}

    public static final Creator<DtcReportDtcFaultsEntity> CREATOR = new Creator<DtcReportDtcFaultsEntity>() {
        @Override
        public DtcReportDtcFaultsEntity createFromParcel(android.os.Parcel in) {
            return new DtcReportDtcFaultsEntity(in);
        }

        @Override
        public DtcReportDtcFaultsEntity[] newArray(int size) {
            return new DtcReportDtcFaultsEntity[size];
        }
    };

    /**
     * Returns 0 because the Parcel carries only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(faultDes);
        dest.writeString(sysId);
        dest.writeString(faultId);
        dest.writeString(faultValue);
        dest.writeInt(faultStatus);
        dest.writeInt(isInAppDeleted ? 1 : 0);
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeInt(size);
        dest.writeString(name);
    }

    /**
     * Every field appears in the text, and a null string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "DtcReportDtcFaultsEntity{" +
                "faultDes='" + faultDes + '\'' +
                ", sysId='" + sysId + '\'' +
                ", faultId='" + faultId + '\'' +
                ", faultValue='" + faultValue + '\'' +
                ", faultStatus=" + faultStatus +
                ", isInAppDeleted=" + isInAppDeleted +
                ", id=" + id +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", size=" + size +
                ", name='" + name + '\'' +
                '}';
    }
}
