/*
 * Holds one dashboard alert for a grouped list. loadJson fills it from a JSON alert payload, the
 * getters and setters expose the values, and the Parcelable members move it between Android
 * components. loadJson keeps the raw event time in date and a reformatted copy in EventTime, picks
 * the title from the first key present out of several, and builds description from coordinates
 * when they exist. getPosition rebuilds the LatLng from Latitude and Longitude on every call, so
 * it reflects later setter calls. The parcel constructor and writeToParcel must list fields in the
 * same order for a round trip to restore them.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.utils.DateUtil;

import d.g.a.Logger;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DashboardAlertEntity extends RouteItem implements Parcelable {

    /**
     * Values meant for Type; in this code Type is set only by setType and by the parcel, never by
     * loadJson.
     */
    public static final int NONE_TYPE = 0;
    public static final int LATEST_TYPE = 1;
    public static final int PREVIOUS_TYPE = 2;

    private int id = 0;

    private int AlertId = 0;

    private int DeviceId = 0;

    private int DriverId = 0;

    private int VehicleId = 0;

    /**
     * Raw EventTime text exactly as received, unlike EventTime, which holds the reformatted
     * display text.
     */
    private String date;

    private String description = "";

    private String title;

    private String header = "";

    private String message = "";

    /**
     * Display text in the pattern dd/MM/yyyy hh:mm a, produced by loadJson; it keeps its earlier
     * value when parsing fails.
     */
    private String EventTime;

    private int Type;

    private double Latitude;
    private double Longitude;

    private LatLng Position;

    /**
     * Set only through setIsHeader and setIsChild; neither flag goes into the parcel, so both come
     * back false after unparceling.
     */
    private boolean isHeader;

    private boolean isChild;

    private boolean isRead = false;

    public DashboardAlertEntity() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: three ints, six strings, Type, the two
     * coordinates, Position, then the isRead byte.
     */
    protected DashboardAlertEntity(Parcel in) {
        id = in.readInt();
        AlertId = in.readInt();
        DeviceId = in.readInt();
        date = in.readString();
        description = in.readString();
        title = in.readString();
        header = in.readString();
        message = in.readString();
        EventTime = in.readString();
        Type = in.readInt();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Position = in.readParcelable(LatLng.class.getClassLoader());
        // isRead travels as one byte, 1 for true and 0 for false, so any nonzero byte reads as
        // true.
        isRead = in.readByte() != 0;
    }

    public static final Creator<DashboardAlertEntity> CREATOR = new Creator<DashboardAlertEntity>() {
        @Override
        public DashboardAlertEntity createFromParcel(Parcel in) {
            return new DashboardAlertEntity(in);
        }

        @Override
        public DashboardAlertEntity[] newArray(int size) {
            return new DashboardAlertEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAlertId() {
        return AlertId;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public String getEventTime() {
        return EventTime;
    }

    public String getHeader() {
        return header;
    }

    public int getId() {
        return id;
    }

    public boolean getIsChild() {
        return isChild;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Assigns Position as a side effect, so a later toString shows the LatLng built from the
     * current coordinates rather than the one stored at load time.
     */
    public LatLng getPosition() {
        return Position = new LatLng(Latitude, Longitude);
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return Type;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public void loadJson(JsonElement json) {
        // Returns without touching any field when the payload is missing, so values from an
        // earlier load or from setters survive.
        if (JsonFieldReader.isMissing(json))
            return;

        JsonObject payload = json.getAsJsonObject();
        JsonObject Location = JsonFieldReader.getOptionalPayload(payload, "Location");

        //parsing Id;
        if (payload.has("AlertId")) {
            AlertId = JsonFieldReader.getInt(payload, "AlertId");
            id = JsonFieldReader.getInt(payload, "Id");
        }

        date = JsonFieldReader.getString(payload, "EventTime");

        description = JsonFieldReader.getString(payload, "Address");

        // Message wins over Zone, which wins over Vehicle; when none of the three keys exists,
        // title keeps its previous value.
        if (payload.has("Message"))
            title = JsonFieldReader.getString(payload, "Message");
        else if (payload.has("Zone"))
            title = JsonFieldReader.getString(payload, "Zone");
        else if (payload.has("Vehicle"))
            title = JsonFieldReader.getString(payload, "Vehicle");

        // Exactly one of three branches sets description. The Location_Latitude pair fills only
        // description; the plain Latitude and Longitude pair also stores the coordinates and
        // Position, so 24.5 and 46.7 give "24.5,46.7"; otherwise the Address of the nested
        // Location object is used.
        if (payload.has("Location_Lognitude") && payload.has("Location_Latitude"))
            description = JsonFieldReader.getDouble(payload, "Location_Latitude") +
                    "," +
                    JsonFieldReader.getDouble(payload, "Location_Lognitude");
        else if (payload.has("Longitude") && payload.has("Latitude")) {
            description = JsonFieldReader.getDouble(payload, "Latitude") +
                    "," +
                    JsonFieldReader.getDouble(payload, "Longitude");
            Latitude = JsonFieldReader.getDouble(payload, "Latitude");
            Longitude = JsonFieldReader.getDouble(payload, "Longitude");
            Position = new LatLng(Latitude, Longitude);
        } else
            description = JsonFieldReader.getString(Location, "Address");

        // Filled from Message independently of the title choice, so when the title came from Zone
        // or Vehicle, message keeps its earlier value.
        if (payload.has("Message"))
            message = JsonFieldReader.getString(payload, "Message");

        if (payload.has("Header"))
            header = JsonFieldReader.getString(payload, "Header");

        if (payload.has("EventTime")) {
            String eventTime = JsonFieldReader.getString(payload, "EventTime");
            try {
                // The input pattern has no zone, so the zone comes from DateUtil.getUTC().
                // parse(String) ignores trailing text after the seconds, such as fractional
                // seconds.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                TimeZone utc = TimeZone.getTimeZone(DateUtil.getUTC());
                inputFormat.setTimeZone(utc);
                Date eventDate = inputFormat.parse(eventTime);
                // No time zone is set here, so the time is shown in the device's default zone, as
                // a 12-hour clock with an AM or PM marker in US format.
                SimpleDateFormat outFormmater = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
                EventTime = outFormmater.format(eventDate);
            } catch (ParseException ex) {
                Logger.error("event time date exception :" + ex.toString());
            }
        }
        // Read whether or not the keys exist, so a missing key yields whatever JsonFieldReader
        // returns for it.
        DeviceId = JsonFieldReader.getInt(payload, "DeviceId");
        isRead = JsonFieldReader.getBoolean(payload, "IsRead");
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsChild(boolean child) {
        isChild = child;
    }

    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "DashboardAlertEntity{" +
                "id=" + id +
                ", AlertId=" + AlertId +
                ", date='" + date + '\'' +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                ", header='" + header + '\'' +
                ", message='" + message + '\'' +
                ", EventTime='" + EventTime + '\'' +
                ", Type=" + Type +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", Position=" + Position +
                '}';
    }

    /**
     * The write order must mirror the parcel constructor; a new field has to go in at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(AlertId);
        dest.writeInt(DeviceId);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(header);
        dest.writeString(message);
        dest.writeString(EventTime);
        dest.writeInt(Type);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeParcelable(Position, flags);
        dest.writeByte((byte) (isRead ? 1 : 0));
    }
}
