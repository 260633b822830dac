/*
 * Holds one vehicle's details. They are filled from a JSON object through loadJson and carried
 * between Android components as a Parcelable. loadJson hands the object to parseJSON, which sets
 * every field in one pass. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because Parcel values are read back by position, not by name.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

public class DeviceVehicleEntity extends RouteItem implements Parcelable {

    int id;

    String name;

    String model;

    String make;

    Integer makeId;

    String year;

    String plateNumber;

    int status;

    String imageURL;

    Boolean isDTCSupported;

    Integer modelId;

    public DeviceVehicleEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, model, make, makeId, year,
     * plateNumber, status, imageURL. Changing one side alone shifts every later value onto the
     * wrong field.
     */
    protected DeviceVehicleEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        model = in.readString();
        make = in.readString();
        // makeId travels as a nullable value, so a restored entity keeps a null makeId.
        makeId = (Integer) in.readValue(Integer.class.getClassLoader());
        year = in.readString();
        plateNumber = in.readString();
        status = in.readInt();
        imageURL = in.readString();
    }

    /**
     * Android rebuilds parceled instances by looking up this static field by name, so it has to
     * stay public, static, final and named CREATOR.
     */
    public static final Creator<DeviceVehicleEntity> CREATOR = new Creator<DeviceVehicleEntity>() {
        @Override
        public DeviceVehicleEntity createFromParcel(Parcel in) {
            return new DeviceVehicleEntity(in);
        }

        @Override
        public DeviceVehicleEntity[] newArray(int size) {
            return new DeviceVehicleEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getMake() {
        return make;
    }

    public String getYear() {
        return year;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public void loadJson(JsonElement element) {
        // A null element returns early and leaves every field at whatever it held before the call.
        if (JsonFieldReader.isNull(element)) return;
        parseJSON(element.getAsJsonObject());
    }

    /**
     * Each call overwrites all eleven fields from the payload, including modelId and
     * isDTCSupported.
     */
    private void parseJSON(JsonObject jPayload) {
        this.id = JsonFieldReader.getInt(jPayload, "Id");
        this.name = JsonFieldReader.getString(jPayload, "Name");
        this.model = JsonFieldReader.getString(jPayload, "Model");
        this.make = JsonFieldReader.getString(jPayload, "Make");
        this.makeId = JsonFieldReader.getInt(jPayload, "MakeId");
        this.modelId = JsonFieldReader.getInt(jPayload, "ModelId");
        this.year = JsonFieldReader.getString(jPayload, "Year");
        // plateNumber is taken from the payload's Authorization key.
        this.plateNumber = JsonFieldReader.getString(jPayload, "Authorization");
        this.status = JsonFieldReader.getInt(jPayload, "VehicleStatus");
        this.imageURL = JsonFieldReader.getString(jPayload, "VehicleImageUrl");
        this.isDTCSupported = JsonFieldReader.getBoolean(jPayload, "IsDTCSupported");
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(this.name);
        dest.writeString(this.model);
        dest.writeString(this.make);
        // makeId is written as a nullable value, so it may be unset when the entity is parceled.
        dest.writeValue(makeId);
        dest.writeString(this.year);
        dest.writeString(this.plateNumber);
        dest.writeInt(this.status);
        dest.writeString(this.imageURL);
    }

    public Integer getMakeId() {
        return makeId;
    }

    public void setMakeId(Integer makeId) {
        this.makeId = makeId;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    /**
     * The field is a boxed Boolean, so this returns null until loadJson or the setter assigns it.
     */
    public Boolean getDTCSupported() {
        return isDTCSupported;
    }

    public void setDTCSupported(Boolean DTCSupported) {
        isDTCSupported = DTCSupported;
    }
}
