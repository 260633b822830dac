/*
 * Represents one emergency contact. It is filled from a JSON object with PascalCase keys through
 * loadJson or from a Parcel, and written back to a Parcel for passing between Android components.
 * Only description and the system flag have setters; name, phone number and id come only from JSON
 * or a Parcel.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

public class EmergencyContactsEntity extends BaseEntity implements Parcelable {
    private String name;
    private String phoneNumber;
    private int id;
    private String description;
    private boolean isSystem;

    public String getName(){
        return name;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public int getId(){
        return id;
    }

    public String getDescription(){
        return description;
    }

    public boolean isSystem(){
        return isSystem;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public void setSystem(boolean system){
        isSystem = system;
    }

    /**
     * Returns on a null container. Otherwise each of the five fields is overwritten from the keys
     * Name, PhoneNumber, Id, Description and IsSystem, taking whatever JsonFieldReader yields when
     * a key is missing.
     */
    @Override
    public void loadJson(JsonElement container) {
        if (container == null) return;

        JsonObject payload = container.getAsJsonObject();
        if (payload != null) {
            name = JsonFieldReader.getString(payload, "Name");
            phoneNumber = JsonFieldReader.getString(payload, "PhoneNumber");
            id = JsonFieldReader.getInt(payload, "Id");
            description = JsonFieldReader.getString(payload, "Description");
            isSystem = JsonFieldReader.getBoolean(payload, "IsSystem");
        }
    }

    @Override
    public String toString() {
        return "EmergencyContactsEntity{" +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", id=" + id +
                ", description='" + description + '\'' +
                ", isSystem=" + isSystem +
                '}';
    }

    /**
     * Leaves all fields at their defaults until loadJson or the setters fill them.
     */
    public EmergencyContactsEntity(){}

    /**
     * Field order must match writeToParcel exactly: name, phone number, id, description, then the
     * system flag as one byte where any nonzero value means true.
     */
    protected EmergencyContactsEntity(Parcel in) {
        name = in.readString();
        phoneNumber = in.readString();
        id = in.readInt();
        description = in.readString();
        isSystem = in.readByte() != 0;
    }

    public static final Creator<EmergencyContactsEntity> CREATOR = new Creator<EmergencyContactsEntity>() {
        @Override
        public EmergencyContactsEntity createFromParcel(Parcel in) {
            return new EmergencyContactsEntity(in);
        }

        @Override
        public EmergencyContactsEntity[] newArray(int size) {
            return new EmergencyContactsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isSystem is stored as a single byte, 1 for true and 0 for false, which the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(phoneNumber);
        parcel.writeInt(id);
        parcel.writeString(description);
        parcel.writeByte((byte) (isSystem ? 1 : 0));
    }

}
