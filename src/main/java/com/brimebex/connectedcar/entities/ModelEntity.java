/*
 * Holds a flat record of six int and four String values that can be filled from a JSON object or
 * moved through an Android Parcel. loadJson copies each value from a fixed JSON key through
 * JsonFieldReader. writeToParcel and the Parcel constructor move the same ten values, and they
 * must use the same order because CREATOR rebuilds instances from that byte sequence. The getters
 * and setters only read and write the fields and do no checks.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * The no-argument constructor leaves every int at 0 and every String null until loadJson or the
 * setters fill them.
 */
public class ModelEntity extends BaseEntity implements Parcelable
{

    private int id;
    private int lanId;
    private int detailId;
    private int carSubDetailId;
    private int engineType;
    private int isAbroad;
    private String carModel;
    private String carType;
    private String detailName;
    private String diagCarModel;

    public ModelEntity()
    {

    }

    /**
     * Reads the six ints and then the four strings in exactly the order writeToParcel writes them.
     * Moving or adding a field on one side only would shift every value read after it.
     */
    protected ModelEntity(Parcel in)
    {
        id = in.readInt();
        lanId = in.readInt();
        detailId = in.readInt();
        carSubDetailId = in.readInt();
        engineType = in.readInt();
        isAbroad = in.readInt();
        carModel = in.readString();
        carType = in.readString();
        detailName = in.readString();
        diagCarModel = in.readString();
    }

    /**
     * A null element returns early and leaves every field unchanged. An element that is not a JSON
     * object makes Gson's getAsJsonObject throw, so callers must pass an object.
     */
    @Override
    public void loadJson(JsonElement data)
    {
        if (data == null)
            return;

        JsonObject json = data.getAsJsonObject();
        if (json != null)
        {
            // The JSON keys are case-sensitive and must match the server field names exactly. What
            // each field gets when its key is absent depends on JsonFieldReader.
            id = JsonFieldReader.getInt(json, "id");
            lanId = JsonFieldReader.getInt(json, "lanId");
            detailId = JsonFieldReader.getInt(json, "detailId");
            carSubDetailId = JsonFieldReader.getInt(json, "carSubDetailId");
            engineType = JsonFieldReader.getInt(json, "engineType");
            isAbroad = JsonFieldReader.getInt(json, "isAbroad");
            carModel = JsonFieldReader.getString(json, "carModel");
            carType = JsonFieldReader.getString(json, "carType");
            detailName = JsonFieldReader.getString(json, "detailName");
            diagCarModel = JsonFieldReader.getString(json, "diagCarModel");
        }
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getLanId()
    {
        return lanId;
    }

    public void setLanId(int lanId)
    {
        this.lanId = lanId;
    }

    public int getDetailId()
    {
        return detailId;
    }

    public void setDetailId(int detailId)
    {
        this.detailId = detailId;
    }

    public int getCarSubDetailId()
    {
        return carSubDetailId;
    }

    public void setCarSubDetailId(int carSubDetailId)
    {
        this.carSubDetailId = carSubDetailId;
    }

    public int getEngineType()
    {
        return engineType;
    }

    public void setEngineType(int engineType)
    {
        this.engineType = engineType;
    }

    public int getIsAbroad()
    {
        return isAbroad;
    }

    public void setIsAbroad(int isAbroad)
    {
        this.isAbroad = isAbroad;
    }

    public String getCarModel()
    {
        return carModel;
    }

    public void setCarModel(String carModel)
    {
        this.carModel = carModel;
    }

    public String getCarType()
    {
        return carType;
    }

    public void setCarType(String carType)
    {
        this.carType = carType;
    }

    public String getDetailName()
    {
        return detailName;
    }

    public void setDetailName(String detailName)
    {
        this.detailName = detailName;
    }

    public String getDiagCarModel()
    {
        return diagCarModel;
    }

    public void setDiagCarModel(String diagCarModel)
    {
        this.diagCarModel = diagCarModel;
    }

    /**
     * Returning 0 states that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Keep this order identical to the Parcel constructor: id, lanId, detailId, carSubDetailId,
     * engineType, isAbroad, then carModel, carType, detailName, diagCarModel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeInt(lanId);
        dest.writeInt(detailId);
        dest.writeInt(carSubDetailId);
        dest.writeInt(engineType);
        dest.writeInt(isAbroad);
        dest.writeString(carModel);
        dest.writeString(carType);
        dest.writeString(detailName);
        dest.writeString(diagCarModel);
    }

    /**
     * Android looks up this static field by the exact name CREATOR to unparcel the class, so it
     * must stay public, static and final.
     */
    public static final Creator<ModelEntity> CREATOR = new Creator<ModelEntity>() {
        @Override
        public ModelEntity createFromParcel(Parcel in) {
            return new ModelEntity(in);
        }

        @Override
        public ModelEntity[] newArray(int size) {
            return new ModelEntity[size];
        }
    };
}
