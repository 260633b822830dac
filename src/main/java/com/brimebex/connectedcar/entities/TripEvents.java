/*
 * Holds one event recorded during a trip: a server timestamp string, a map position and the id of
 * the alert setting that fired, plus an icon and a name that callers set separately. loadJson
 * fills an instance from a server object. The Parcelable pair, writeToParcel and the Parcel
 * constructor, carries it between Android components. getEventDateTime turns the raw timestamp
 * into display text.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.Util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TripEvents extends BaseEntity implements Parcelable {
    private String EventTime;
    private LatLng location;
    private int alertSettingId;
    private int alertSettingIcon;
    private String alertSettingName;

    public static final Creator<TripEvents> CREATOR = new Creator<TripEvents>() {
        @Override
        public TripEvents createFromParcel(Parcel source) {
            return new TripEvents(source);
        }

        @Override
        public TripEvents[] newArray(int size) {
            return new TripEvents[size];
        }
    };

    public TripEvents() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: location, setting id, time,
     * icon, name. Changing one side without the other shifts every later field.
     */
    protected TripEvents(Parcel in) {
        location = in.readParcelable(LatLng.class.getClassLoader());
        alertSettingId = in.readInt();
        EventTime = in.readString();
        alertSettingIcon = in.readInt();
        alertSettingName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location, flags);
        dest.writeInt(alertSettingId);
        dest.writeString(EventTime);
        dest.writeInt(alertSettingIcon);
        dest.writeString(this.alertSettingName);
    }

    /**
     * Only AlertSettingId, Latitude, Longitude and EventTime come from the server object.
     * alertSettingIcon and alertSettingName keep whatever was set before. The element must be a
     * JSON object.
     */
    @Override
    public void loadJson(JsonElement jsonElement) {
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        alertSettingId = JsonFieldReader.getInt(jsonObject, "AlertSettingId");
        location = new LatLng(JsonFieldReader.getDouble(jsonObject, "Latitude"), JsonFieldReader.getDouble(jsonObject, "Longitude"));
        EventTime = JsonFieldReader.getString(jsonObject, "EventTime");

    }

    /**
     * Returns an empty string when no time is stored, and the raw stored string when it cannot be
     * parsed.
     */
    public String getEventDateTime() {
        String localDate = "";
        if (StringUtils.isEmpty(EventTime)) {
            return localDate;
        }

        try {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parsing and formatting use the same zone from DateUtil.getKsaUtc(), so the clock
            // reading is reformatted but not shifted. A stored T14:05:09 comes out as 02:05 PM,
            // with the seconds dropped and the day placed before the month.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(DateUtil.getKsaUtc()));
            // parse(String) reads only as much text as the pattern needs, so trailing text such as
            // fractional seconds does not trigger the fallback.
            java.util.Date date = simpleDateFormat.parse(EventTime);

            SimpleDateFormat simpleDateFormat2 =
                    new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone(DateUtil.getKsaUtc()));
            localDate = simpleDateFormat2.format(date);
            Logger.log("asset entity get last communicating date :" + localDate);


        } catch (ParseException e) {
            localDate = EventTime;
            Logger.log("asset entity get last communicating date :" + e.getMessage());
        }
        return localDate;
    }

    /**
     * Derived from alertSettingId through Util.getVehicleEvent, independently of the
     * alertSettingIcon field.
     */
    public int getAlertIconId() {
        return Util.getVehicleEvent(alertSettingId);
    }


    public String getEventTime() {
        return EventTime;
    }

    public LatLng getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "TripEvents{" +
                "EventTime='" + EventTime + '\'' +
                ", location=" + location +
                ", alertSettingId=" + alertSettingId +
                '}';
    }

    public int getAlertSettingIcon() {
        return alertSettingIcon;
    }

    public void setAlertSettingIcon(int alertSettingIcon) {
        this.alertSettingIcon = alertSettingIcon;
    }

    public String getAlertSettingName() {
        return alertSettingName;
    }

    public void setAlertSettingName(String alertSettingName) {
        this.alertSettingName = alertSettingName;
    }

    public int getAlertSettingId() {
        return alertSettingId;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }


}
