/*
 * Groups a report's fault entries and normal entries in two lists and moves them through a Parcel
 * as plain lists, faults first. Instances come from the Parcel constructor via CREATOR, since no
 * public constructor is declared.
 */
package com.brimebex.connectedcar.responses.reporthistory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReportHistoryResponseDtcReport implements Parcelable {

    public static final Creator<ReportHistoryResponseDtcReport> CREATOR = new Creator<ReportHistoryResponseDtcReport>() {
        @Override
        public ReportHistoryResponseDtcReport createFromParcel(Parcel in) {
            return new ReportHistoryResponseDtcReport(in);
        }

        @Override
        public ReportHistoryResponseDtcReport[] newArray(int size) {
            return new ReportHistoryResponseDtcReport[size];
        }
    };
    private ArrayList<ReportHistoryResponseDtcReportDtcFaults> dtcFaults = new ArrayList<>();
    private ArrayList<ReportHistoryResponseDtcReportDtcNormals> dtcNormals = new ArrayList<>();

    protected ReportHistoryResponseDtcReport(Parcel in) {
        // readList appends into the lists created by the field initializers, which run before this
        // body; faults must be read first to match writeToParcel.
        in.readList(dtcFaults, ReportHistoryResponseDtcReportDtcFaults.class.getClassLoader());
        in.readList(dtcNormals, ReportHistoryResponseDtcReportDtcNormals.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element as a value, so each Parcelable entry is stored with its
        // class name and its own writeToParcel output.
        dest.writeList(dtcFaults);
        dest.writeList(dtcNormals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, so changes a caller makes to it show up in the next parcel write.
     */
    public ArrayList<ReportHistoryResponseDtcReportDtcFaults> getDtcFaults() {
        return dtcFaults;
    }

    public void setDtcFaults(ArrayList<ReportHistoryResponseDtcReportDtcFaults> dtcFaults) {
        this.dtcFaults = dtcFaults;
    }

    public ArrayList<ReportHistoryResponseDtcReportDtcNormals> getDtcNormals() {
        return dtcNormals;
    }

    public void setDtcNormals(ArrayList<ReportHistoryResponseDtcReportDtcNormals> dtcNormals) {
        this.dtcNormals = dtcNormals;
    }
}
