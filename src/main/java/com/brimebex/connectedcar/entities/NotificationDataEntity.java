/*
 * Parses an event envelope whose top-level JSON holds EventType, EventTypeV2, title, body and an
 * EventData string that itself contains JSON. loadJson parses that string into a second object and
 * reads the user, trip, driver, device, ride-request, vehicle and maintenance-event values from
 * it. The parcel carries every scalar field. It does not carry the maintenanceEvent object, only
 * the id extracted from it. Callers see the event type through getEventType, which reports the V2
 * value.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

public class NotificationDataEntity extends BaseEntity implements Parcelable
{

    private int UserId;
    private String FirstName;
    private String LastName;
    private String UserImageName;
    private String UserImageUrl;
    private int EventType;
    private int EventTypeV2;
    private int TripId;
    private String title;
    private String content;
    private int DriverId;
    private int Id;
    private int rideRequestId;
    private int vehicleId;
    private int deviceId;
    private int maintenanceEventId;
    /**
     * Kept in memory only so its id can be extracted and so it can appear in toString. It is not
     * parceled, so a restored instance has it null.
     */
    private JsonObject maintenanceEvent;


    public NotificationDataEntity()
    {
    }

    /**
     * The read order must mirror writeToParcel exactly, with Id first, then UserId, and so on down
     * to maintenanceEventId.
     */
    protected NotificationDataEntity(Parcel in)
    {
        Id = in.readInt();
        UserId = in.readInt();
        FirstName = in.readString();
        LastName = in.readString();
        UserImageName = in.readString();
        UserImageUrl = in.readString();
        EventType = in.readInt();
        EventTypeV2 = in.readInt();
        TripId = in.readInt();
        title = in.readString();
        content = in.readString();
        DriverId = in.readInt();
        deviceId = in.readInt();
        rideRequestId = in.readInt();
        vehicleId = in.readInt();
        maintenanceEventId = in.readInt();
    }

    @Override
    public void loadJson(JsonElement data)
    {
        if (data == null)
            return;

        JsonObject json = data.getAsJsonObject();
        // EventData arrives as a string holding JSON. Every field read from payloadData below
        // comes from this second, parsed object, not from the outer envelope.
        JsonObject payloadData = JsonFieldReader.parseJsonObject(JsonFieldReader.getString(json, "EventData"));

        String eventType = JsonFieldReader.getString(json, "EventType");
        String eventTypeV2 = JsonFieldReader.getString(json, "EventTypeV2");


        // Integer.parseInt throws NumberFormatException when either type string is null or not
        // numeric, which aborts the rest of loadJson.
        EventType = Integer.parseInt(eventType);
        EventTypeV2 = Integer.parseInt(eventTypeV2);

        // Gson keys are case-sensitive. "userId" and "maintenanceEvent" start lowercase while the
        // other payload keys are capitalized, so each key must match the sender's spelling.
        UserId = JsonFieldReader.getInt(payloadData, "userId");
        FirstName = JsonFieldReader.getString(payloadData, "FirstName");
        UserImageUrl = JsonFieldReader.getString(payloadData, "UserImageUrl");
        Id = JsonFieldReader.getInt(payloadData, "Id");
        LastName = JsonFieldReader.getString(payloadData, "LastName");
        UserImageName = JsonFieldReader.getString(payloadData, "UserImageName");
        DriverId = JsonFieldReader.getInt(payloadData, "DriverId");
        deviceId = JsonFieldReader.getInt(payloadData, "DeviceId");
        // These optional keys are guarded by has(). When a key is absent, the field keeps its
        // previous value, which is 0 on a fresh object.
        if (payloadData.has("TripId"))
            TripId = JsonFieldReader.getInt(payloadData, "TripId");
        // "Title".toLowerCase() and "Body".toLowerCase() read the lowercase keys "title" and
        // "body" from the outer envelope, not from payloadData.
        title = JsonFieldReader.getString(json, "Title".toLowerCase());
        content = JsonFieldReader.getString(json, "Body".toLowerCase());
        if (payloadData.has("RideRequestId"))
            rideRequestId = JsonFieldReader.getInt(payloadData, "RideRequestId");
        if (payloadData.has("VehicleId"))
            vehicleId = JsonFieldReader.getInt(payloadData, "VehicleId");
        if (payloadData.has("maintenanceEvent"))
            maintenanceEvent = JsonFieldReader.getJsonObject(payloadData, "maintenanceEvent");

        //if we have the above json payload, lets extract the id
        if (maintenanceEvent != null && maintenanceEvent.has("Id"))
            maintenanceEventId = JsonFieldReader.getInt(maintenanceEvent, "Id");
    }

    public int getId()
    {
        return Id;
    }


    public int getUserId()
    {
        return UserId;
    }

    public String getFirstName()
    {
        return FirstName;
    }

    public String getLastName()
    {
        return LastName;
    }

    public String getUserImageName()
    {
        return UserImageName;
    }

    public String getUserImageUrl()
    {
        return UserImageUrl;
    }

    /**
     * Returns EventTypeV2. The EventType field is only parsed, parceled and printed, and no getter
     * exposes it.
     */
    public int getEventType()
    {
        return EventTypeV2;
    }

    public int getTripId()
    {
        return TripId;
    }

    public void setTripId(int tripId)
    {
        TripId = tripId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }

    public int getDriverId()
    {
        return DriverId;
    }

    public int getRideRequestId()
    {
        return rideRequestId;
    }

    public int getVehicleId()
    {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId)
    {
        this.vehicleId = vehicleId;
    }

    public int getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    public int getMaintenanceEventId()
    {
        return maintenanceEventId;
    }

    public void setMaintenanceEventId(int maintenanceEventId)
    {
        this.maintenanceEventId = maintenanceEventId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Keep this order identical to the Parcel constructor. maintenanceEvent is left out, and only
     * maintenanceEventId survives parceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(Id);
        dest.writeInt(UserId);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(UserImageName);
        dest.writeString(UserImageUrl);
        dest.writeInt(EventType);
        dest.writeInt(EventTypeV2);
        dest.writeInt(TripId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(DriverId);
        dest.writeInt(deviceId);
        dest.writeInt(rideRequestId);
        dest.writeInt(vehicleId);
        dest.writeInt(maintenanceEventId);
    }

    /**
     * Unlike the parcel, this includes the full maintenanceEvent JSON.
     */
    @Override
    public String toString() {
        return "NotificationDataEntity{" +
                "Id=" + Id +
                ", UserId=" + UserId +
                ", FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", UserImageName='" + UserImageName + '\'' +
                ", UserImageUrl='" + UserImageUrl + '\'' +
                ", EventType=" + EventType +
                ", EventTypeV2=" + EventTypeV2 +
                ", TripId=" + TripId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", DriverId=" + DriverId +
                ", rideRequestId=" + rideRequestId +
                ", vehicleId=" + vehicleId +
                ", deviceId=" + deviceId +
                ", maintenanceEventId=" + maintenanceEventId +
                ", maintenanceEvent=" + maintenanceEvent +
                '}';
    }

    public static final Creator<NotificationDataEntity> CREATOR = new Creator<NotificationDataEntity>() {
        @Override
        public NotificationDataEntity createFromParcel(Parcel in) {
            return new NotificationDataEntity(in);
        }

        @Override
        public NotificationDataEntity[] newArray(int size) {
            return new NotificationDataEntity[size];
        }
    };
}
