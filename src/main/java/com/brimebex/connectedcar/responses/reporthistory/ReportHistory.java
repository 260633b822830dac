/*
 * Carries one report history record between components as a Parcelable: request time, a nested DTC
 * report, numeric ids and status, plus name, date and time fields. Values arrive through setters
 * or a Parcel, and writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brimebex.connectedcar.responses.reporthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

public class ReportHistory extends BaseEntity implements Parcelable {

    public static final Creator<ReportHistory> CREATOR = new Creator<ReportHistory>() {
        @Override
        public ReportHistory createFromParcel(Parcel in) {
            return new ReportHistory(in);
        }

        @Override
        public ReportHistory[] newArray(int size) {
            return new ReportHistory[size];
        }
    };
    private String requestTime;
    private ReportHistoryResponseDtcReport dtcReport;
    private int id;
    private int vehicleId;
    private int deviceId;
    private int status;

    @Expose(serialize = false, deserialize = false)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Expose(serialize = false, deserialize = false)
    private String date;
    @Expose(serialize = false, deserialize = false)
    private String time;

    /**
     * No-argument constructor for building a record through its setters.
     */
    public ReportHistory() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; time comes before date in both.
     * Swapping two reads of the same type would silently load values into the wrong fields, and a
     * type mismatch would misalign every later read.
     */
    protected ReportHistory(Parcel in) {
        requestTime = in.readString();
        // The class loader lets the Parcel build the nested report through its CREATOR; a null
        // report written by writeParcelable comes back as null.
        dtcReport = in.readParcelable(ReportHistoryResponseDtcReport.class.getClassLoader());
        id = in.readInt();
        vehicleId = in.readInt();
        deviceId = in.readInt();
        status = in.readInt();
        name = in.readString();
        time = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestTime);
        dest.writeParcelable(dtcReport, flags);
        dest.writeInt(id);
        dest.writeInt(vehicleId);
        dest.writeInt(deviceId);
        dest.writeInt(status);
        dest.writeString(name);
        dest.writeString(time);
        dest.writeString(date);
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void loadJson(JsonElement response) {

    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public ReportHistoryResponseDtcReport getDtcReport() {
        return dtcReport;
    }

    public void setDtcReport(ReportHistoryResponseDtcReport dtcReport) {
        this.dtcReport = dtcReport;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
