/*
 * Holds one key/value user setting and the label shown for its key. loadJson reads Id, Key and
 * Value, then looks the key up in the Configurations map from DatabaseTasks to get the label.
 * setDisplayName replaces an empty label with localized not-available text. The Parcelable pair
 * carries id, key, value and label, but not the map.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.database.DatabaseTasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

public class UserConfigurationEntity extends RouteItem implements Parcelable {

    int id;
    String key;
    String value;
    org.apache.commons.collections4.BidiMap valueMap;
    String displayName = "";


    public static final Creator<UserConfigurationEntity> CREATOR = new Creator<UserConfigurationEntity>() {
        @Override
        public UserConfigurationEntity createFromParcel(Parcel source) {
            return new UserConfigurationEntity(source);
        }

        @Override
        public UserConfigurationEntity[] newArray(int size) {
            return new UserConfigurationEntity[size];
        }
    };

    public UserConfigurationEntity() {
    }

    /**
     * Field order matches writeToParcel. valueMap is not restored, so it is null on an unparcelled
     * copy until loadJson runs.
     */
    protected UserConfigurationEntity(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.value = in.readString();
        this.displayName = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void loadJson(JsonElement jsonElement) {
        if (JsonFieldReader.isNull(jsonElement)) {
            return;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        id = JsonFieldReader.getInt(jsonObject, "Id");
        key = JsonFieldReader.getString(jsonObject, "Key");
        value = JsonFieldReader.getString(jsonObject, "Value");

        // Loads the map on each call. An absent key leaves displayName at its current value; on a
        // new object that is the empty default, which then becomes the not-available label.
        valueMap = DatabaseTasks.getConfigurationMap("Configurations");
        if (valueMap.containsKey(key)) {
            displayName = valueMap.get(key).toString();
        }
        setDisplayName(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeString(this.displayName);
    }

    public void setDisplayName(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = ConnectedCar.getInstance().getString(R.string.Gen_Gen_lbl_not_available);
        } else {
            this.displayName = displayName;
        }

    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Inserts value into the localized percentage format string taken from the application
     * resources.
     */
    public String getValueWithPercentage() {
        return String.format(ConnectedCar.getInstance().getString(R.string.Gen_Gen_lbl_value_with_percentage), value);
    }

    /**
     * Throws NumberFormatException when value is null or not a whole number, for example 75.5.
     */
    public int getValueInt() {
        return Integer.parseInt(value);
    }
}
