/*
 * Represents one alert option for a vehicle and whether the user is subscribed to it. loadJson
 * fills the server fields, a separate setter supplies the display name, and the Parcelable pair
 * carries the object between Android components. isChecked is local selection state that neither
 * the JSON nor the parcel carries, so every loaded or unparcelled copy starts unchecked.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

public class UserAlertEntity extends RouteItem implements Parcelable {
    private int id;
    private int VehicleId;
    private String name;
    private int alertId;
    private boolean isSubscribed;
    private String displayMethod;
    private String displayName;
    private boolean isChecked = false;

    public static final Creator<UserAlertEntity> CREATOR = new Creator<UserAlertEntity>() {
        @Override
        public UserAlertEntity createFromParcel(Parcel source) {
            return new UserAlertEntity(source);
        }

        @Override
        public UserAlertEntity[] newArray(int size) {
            return new UserAlertEntity[size];
        }
    };

    public UserAlertEntity() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, alertId, subscribed, display method,
     * display name, vehicle id. The boolean travels as a byte, and any non-zero value means
     * subscribed.
     */
    protected UserAlertEntity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.alertId = in.readInt();
        this.isSubscribed = in.readByte() != 0;
        this.displayMethod = in.readString();
        this.displayName = in.readString();
        this.VehicleId = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAlertId() {
        return alertId;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setAlertId(int alertId) {
        this.alertId = alertId;
    }

    public void setVehicleId(int vehicleId) {
        this.VehicleId = vehicleId;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    /**
     * An empty or null display name is replaced by the localized not-available label taken from
     * the application instance, so callers get text to show.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return ConnectedCar.getInstance().getString(R.string.Gen_Gen_lbl_not_available);
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * displayName is not part of the server object, so it keeps the value set through
     * setDisplayName. A null element leaves the object unchanged.
     */
    @Override
    public void loadJson(JsonElement jsonElement) {
        if (JsonFieldReader.isNull(jsonElement)) {
            return;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        id = JsonFieldReader.getInt(jsonObject, "Id");
        VehicleId = JsonFieldReader.getInt(jsonObject, "VehicleId");
        name = JsonFieldReader.getString(jsonObject, "Name");
        alertId = JsonFieldReader.getInt(jsonObject, "AlertId");
        isSubscribed = JsonFieldReader.getBoolean(jsonObject, "Subscribed");
        displayMethod = JsonFieldReader.getString(jsonObject, "DisplayMethod");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.alertId);
        // Writes 1 or 0, so the constructor's non-zero test restores the flag.
        dest.writeByte(this.isSubscribed ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayMethod);
        dest.writeString(this.displayName);
        dest.writeInt(this.VehicleId);
    }

}
