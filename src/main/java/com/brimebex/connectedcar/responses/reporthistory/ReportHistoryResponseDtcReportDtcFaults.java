/*
 * Holds one diagnostic fault entry of a report: description, system id, fault id and value as
 * text, a status code, an in-app deleted flag and a numeric id. It travels as a Parcelable, and
 * the report class's list writer parcels each entry through writeToParcel.
 */
package com.brimebex.connectedcar.responses.reporthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;

public class ReportHistoryResponseDtcReportDtcFaults extends BaseEntity implements Parcelable {

    /**
     * Rebuilds entries from a Parcel; readList in the report class finds this CREATOR through the
     * class loader it is given.
     */
    public static final Creator<ReportHistoryResponseDtcReportDtcFaults> CREATOR = new Creator<ReportHistoryResponseDtcReportDtcFaults>() {
        @Override
        public ReportHistoryResponseDtcReportDtcFaults createFromParcel(Parcel in) {
            return new ReportHistoryResponseDtcReportDtcFaults(in);
        }

        @Override
        public ReportHistoryResponseDtcReportDtcFaults[] newArray(int size) {
            return new ReportHistoryResponseDtcReportDtcFaults[size];
        }
    };
    private String faultDes;
    private String sysId;
    private String faultId;
    private String faultValue;
    private int faultStatus;
    private boolean isInAppDeleted;
    private int id;

    /**
     * Reads the seven fields in the same order writeToParcel writes them; a change to one method
     * must be mirrored in the other, or later fields are read from the wrong place.
     */
    protected ReportHistoryResponseDtcReportDtcFaults(Parcel in) {
        faultDes = in.readString();
        sysId = in.readString();
        faultId = in.readString();
        faultValue = in.readString();
        faultStatus = in.readInt();
        // The flag travels as a byte, and any nonzero byte reads back as true.
        isInAppDeleted = in.readByte() != 0;
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(faultDes);
        dest.writeString(sysId);
        dest.writeString(faultId);
        dest.writeString(faultValue);
        dest.writeInt(faultStatus);
        // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (isInAppDeleted ? 1 : 0));
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void loadJson(JsonElement response) {

    }

    public String getFaultDes() {
        return faultDes;
    }

    public void setFaultDes(String faultDes) {
        this.faultDes = faultDes;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getFaultId() {
        return faultId;
    }

    public void setFaultId(String faultId) {
        this.faultId = faultId;
    }

    public String getFaultValue() {
        return faultValue;
    }

    public void setFaultValue(String faultValue) {
        this.faultValue = faultValue;
    }

    public int getFaultStatus() {
        return faultStatus;
    }

    public void setFaultStatus(int faultStatus) {
        this.faultStatus = faultStatus;
    }

    public boolean getIsInAppDeleted() {
        return isInAppDeleted;
    }

    public void setIsInAppDeleted(boolean inAppDeleted) {
        isInAppDeleted = inAppDeleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
