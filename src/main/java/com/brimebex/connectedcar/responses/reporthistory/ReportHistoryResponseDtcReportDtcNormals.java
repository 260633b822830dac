/*
 * Data holder for one report entry whose id and name are written to a Parcel and read back in that
 * same order; it has no other behavior.
 */
package com.brimebex.connectedcar.responses.reporthistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;

/**
 * One normal DTC entry of a report: its code (e.g. P0100) and name. Like the fault entries it is
 * filled by Gson from the report and travels in a Parcel; loadJson reads nothing.
 */
public class ReportHistoryResponseDtcReportDtcNormals extends BaseEntity implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances, which it does through the
     * protected Parcel constructor.
     */
    public static final Creator<ReportHistoryResponseDtcReportDtcNormals> CREATOR = new Creator<ReportHistoryResponseDtcReportDtcNormals>() {
        @Override
        public ReportHistoryResponseDtcReportDtcNormals createFromParcel(Parcel in) {
            return new ReportHistoryResponseDtcReportDtcNormals(in);
        }

        @Override
        public ReportHistoryResponseDtcReportDtcNormals[] newArray(int size) {
            return new ReportHistoryResponseDtcReportDtcNormals[size];
        }
    };
    private String id;
    private String name;

    /**
     * Reads id and then name, the order writeToParcel writes them; changing one order without the
     * other would swap the two fields.
     */
    protected ReportHistoryResponseDtcReportDtcNormals(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Left empty, so calling it with any JSON leaves id and name unchanged.
     */
    @Override
    public void loadJson(JsonElement response) {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
