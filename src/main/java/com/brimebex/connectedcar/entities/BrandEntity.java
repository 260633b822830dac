/*
 * Car brand or series record that is loaded from JSON and passed between Android components as a
 * Parcelable. loadJson reads five fields from a JSON object with camelCase keys such as parentId
 * and carSeriesId. The parcel constructor and writeToParcel move the same five fields in one fixed
 * order, and toString prints them for logging.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.util.List;

public class BrandEntity extends BaseEntity implements Parcelable {


    private int parentId;
    private String carSeriesId;
    private String url;
    private String carSeriesName;
    private String autoCode;

    private List<String> subList;

    public BrandEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: parentId, carSeriesId, url,
     * carSeriesName, autoCode; if either side is reordered, the restored values land in the wrong
     * fields.
     */
    protected BrandEntity(Parcel in) {
        parentId = in.readInt();
        carSeriesId = in.readString();
        url = in.readString();
        carSeriesName = in.readString();
        autoCode = in.readString();
    }

    /**
     * Required by the Android Parcelable contract to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Creator<BrandEntity> CREATOR = new Creator<BrandEntity>() {
        @Override
        public BrandEntity createFromParcel(Parcel in) {
            return new BrandEntity(in);
        }

        @Override
        public BrandEntity[] newArray(int size) {
            return new BrandEntity[size];
        }
    };

    public String getAutoCode() {
        return autoCode;
    }

    public String getCarSeriesId() {
        return carSeriesId;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void loadJson(JsonElement jsonInput) {

        // A null input leaves every field unchanged, while a JSON element that is not an object
        // makes getAsJsonObject throw.
        if (jsonInput == null)
            return;

        JsonObject jsonPayload = jsonInput.getAsJsonObject();

        if (jsonPayload != null) {

            parentId = JsonFieldReader.getInt(jsonPayload, "parentId");
            carSeriesId = JsonFieldReader.getString(jsonPayload, "carSeriesId");
            url = JsonFieldReader.getString(jsonPayload, "url");
            carSeriesName = JsonFieldReader.getString(jsonPayload, "carSeriesName");
            autoCode = JsonFieldReader.getString(jsonPayload, "autoCode");
        }
    }

    public void setAutoCode(String autoCode) {
        this.autoCode = autoCode;
    }

    public void setCarSeriesId(String carSeriesId) {
        this.carSeriesId = carSeriesId;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.carSeriesName = carSeriesName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BrandEntity{" +
                "parentId=" + parentId +
                ", carSeriesId=" + carSeriesId +
                ", url='" + url + '\'' +
                ", carSeriesName='" + carSeriesName + '\'' +
                ", autoCode='" + autoCode + '\'' +
                ", subList=" + subList +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with BrandEntity(Parcel).
        dest.writeInt(parentId);
        dest.writeString(carSeriesId);
        dest.writeString(url);
        dest.writeString(carSeriesName);
        dest.writeString(autoCode);
    }
}
