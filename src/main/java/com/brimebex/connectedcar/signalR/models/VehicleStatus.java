/*
 * Carries one vehicle status event between screens as a Parcelable. The Parcel constructor reads
 * the fields in exactly the order that writeToParcel writes them: Id, VehicleId, VehicleStatus,
 * the ignition flag as one byte, then EventTime. CREATOR is what Android calls to rebuild the
 * object from the extra.
 */
package com.brimebex.connectedcar.signalR.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SignalR model of a vehicle status change ("NotifyVehicleStatus" / "NotifyVehicleStatusV2"):
 * the vehicle, its status code, whether the ignition is on and when the event happened. It is
 * broadcast to the screens under the "vehicle_status" extra.
 */
public class VehicleStatus extends BaseSignalRModel implements Parcelable {

    private int     Id;
    private int     VehicleId;
    private int     VehicleStatus;
    private boolean IsIgnitionOn;
    private String  EventTime;

    /**
     * Leaves every field at its default: 0, false and null.
     */
    public VehicleStatus() {
    }

    /**
     * Must stay in step with writeToParcel. A field added, removed or moved in one method but not
     * the other shifts every read that comes after it.
     */
    protected VehicleStatus(Parcel in) {
        this.Id = in.readInt();
        this.VehicleId = in.readInt();
        this.VehicleStatus = in.readInt();
        // Any byte other than 0 reads as true; writeToParcel only ever writes 1 or 0.
        this.IsIgnitionOn = in.readByte() != 0;
        this.EventTime = in.readString();
    }

    public static final Creator<VehicleStatus> CREATOR = new Creator<VehicleStatus>() {
        @Override
        public VehicleStatus createFromParcel(Parcel in) {
            return new VehicleStatus(in);
        }

        @Override
        public VehicleStatus[] newArray(int size) {
            return new VehicleStatus[size];
        }
    };

    public int getId() {
        return Id;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    public int getVehicleStatus() {
        return VehicleStatus;
    }

    public boolean isIgnitionOn() {
        return IsIgnitionOn;
    }

    public String getEventTime() {
        return EventTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeInt(this.VehicleId);
        dest.writeInt(this.VehicleStatus);
        dest.writeByte((byte) (this.IsIgnitionOn ? 1 : 0));
        dest.writeString(this.EventTime);
    }

    @Override
    public String toString() {
        return "VehicleStatus{" +
                "Id=" + Id +
                ", VehicleId=" + VehicleId +
                ", VehicleStatus=" + VehicleStatus +
                ", IsIgnitionOn=" + IsIgnitionOn +
                ", EventTime='" + EventTime + '\'' +
                '}';
    }
}
