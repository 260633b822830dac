/*
 * Represents a maintenance event category read from JSON, whose display name comes from app
 * configuration, and carries it between Android components as a Parcelable. Equality and hashing
 * use only Name, so categories with the same name match even when their ids or colors differ. The
 * header flag is never set from JSON; it changes only through setHeader and is kept across
 * parcelling.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

public class MaintenanceCategoryEntity extends BaseEntity implements Parcelable {

    /**
     * Name holds the server's EventName value and Color its Color string, and both are
     * package-visible.
     */
    String Name,Color;
    int id;
    /**
     * Marks section-header rows and stays false unless setHeader or a Parcel changes it.
     */
    private boolean isHeader = false;
    String formattedName="";


    public static final Creator<MaintenanceCategoryEntity> CREATOR = new Creator<MaintenanceCategoryEntity>() {
        @Override
        public MaintenanceCategoryEntity createFromParcel(Parcel in) {
            return new MaintenanceCategoryEntity(in);
        }

        @Override
        public MaintenanceCategoryEntity[] newArray(int size) {
            return new MaintenanceCategoryEntity[size];
        }
    };

    public MaintenanceCategoryEntity() {
    }

    /**
     * Reads id, Name, the header flag as one byte, Color and formattedName, in the same order
     * writeToParcel writes them.
     */
    protected MaintenanceCategoryEntity(Parcel in) {
        id = in.readInt();
        Name = in.readString();
        isHeader = in.readByte() != 0;
        Color = in.readString();
        formattedName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing the exact class means an instance of a subclass is never equal to this type,
        // which keeps equals symmetric.
        if (obj == null || obj.getClass() != MaintenanceCategoryEntity.class)
            return false;
        MaintenanceCategoryEntity another = (MaintenanceCategoryEntity) obj;
        // Two null names count as equal, but a null name and a non-null name do not.
        if (Name != null) {
            if (!Name.equals(another.Name))
                return false;
        } else if (another.Name != null)
            return false;
        return true;
    }

    public String getColor() {
        return Color;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return Name;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, only Name feeds the hash, and a null name hashes to 0.
        return Name != null ? Name.hashCode() : 0;
    }

    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public void loadJson(JsonElement json) {
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();
        this.id = JsonFieldReader.getInt(payload, "Id");
        this.Name = JsonFieldReader.getString(payload, "EventName");
        this.Color = JsonFieldReader.getString(payload, "Color");
        this.formattedName = Name;
        // The final formattedName is the configured maintenance-event text looked up by id as a
        // string, so id 7 is looked up as "7", using the application instance from
        // ConnectedCar.getInstance().
        this.formattedName = ConfigurationReader.getMaintenanceEvent(String.valueOf(id), ConnectedCar.getInstance());
    }


    public void setColor(String color) {
        Color = color;
    }

    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(Name);
        // The boolean is stored as a byte of 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeString(Color);
        dest.writeString(formattedName);
    }
}
