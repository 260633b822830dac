/*
 * Reads a shared user's id and picture address from JSON and carries them through a Parcel. The
 * Parcel constructor must read in the exact order writeToParcel writes, the int first and then the
 * string, or the values shift into the wrong fields.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * A user a trip is shared with, one entry of a trip's "SharedUsers" array: the user's id and
 * picture. Travels inside the trip's Parcel.
 */
public class SharedUserEntity extends BaseEntity implements Parcelable {
    private int id;
    private String userImageUrl;

    public SharedUserEntity() {
    }

    /**
     * CREATOR calls this constructor when the Parcel is unpacked; a null userImageUrl round-trips
     * as null through writeString and readString.
     */
    protected SharedUserEntity(Parcel in) {
        id = in.readInt();
        userImageUrl = in.readString();
    }

    public static final Creator<SharedUserEntity> CREATOR = new Creator<SharedUserEntity>() {
        @Override
        public SharedUserEntity createFromParcel(Parcel in) {
            return new SharedUserEntity(in);
        }

        @Override
        public SharedUserEntity[] newArray(int size) {
            return new SharedUserEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userImageUrl);
    }

    @Override
    public void loadJson(JsonElement json) {
        // A null element keeps id 0 and a null picture address.
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();
        id = JsonFieldReader.getInt(payload, "Id");
        userImageUrl = JsonFieldReader.getString(payload, "UserImageUrl");
    }

    public int getId() {
        return id;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }
}
