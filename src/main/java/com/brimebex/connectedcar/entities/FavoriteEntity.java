/*
 * Holds one place that loadJson fills from the server or the Parcel constructor rebuilds, and
 * answers whether a point lies near it. loadJson sets the identity and location and marks the
 * place favourited, while enabled and selected are left for the list screens to set. The Parcel
 * pair writes and reads the seven fields in one fixed order. Equality and hashing use only the id,
 * so collections treat entries with the same id as one place.
 */
package com.brimebex.connectedcar.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * A saved place of the user (name, address and location), as the favorites endpoints list it and
 * FavoriteBody sends it. The same class fills the rows of the destination list, where enabled,
 * selected and favourited are the row's state. Two favourites are equal when their ids are.
 */
public class FavoriteEntity extends BaseEntity implements Parcelable {

    /**
     * A location closer than this to the favourite, in metres, counts as the favourite's place.
     */
    private static final float RANGE_METERS = 50;

    private int id;
    private String name;
    private String address;
    private LatLng location;
    private boolean favourited;
    /**
     * Starts true, so a new or JSON-loaded favourite is enabled until a screen clears it; the
     * Parcel constructor overwrites it with the written value.
     */
    private boolean enabled = true;
    private boolean selected;

    public FavoriteEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; each boolean comes back from a
     * single byte, where any non-zero value means true.
     */
    protected FavoriteEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
        favourited = in.readByte() != 0;
        enabled = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<FavoriteEntity> CREATOR = new Creator<FavoriteEntity>() {
        @Override
        public FavoriteEntity createFromParcel(Parcel in) {
            return new FavoriteEntity(in);
        }

        @Override
        public FavoriteEntity[] newArray(int size) {
            return new FavoriteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: id, name, address, location, then the three
        // flags as 1 or 0 bytes.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(location, flags);
        dest.writeByte((byte) (favourited ? 1 : 0));
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Reads Id, Name, Address and Location {Latitude, Longitude}. What the server lists is a
     * saved favourite, so it comes back favourited.
     */
    @Override
    public void loadJson(JsonElement json) {
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();
        id = JsonFieldReader.getInt(payload, "Id");
        name = JsonFieldReader.getString(payload, "Name");
        address = JsonFieldReader.getString(payload, "Address");
        JsonObject locationPayload = JsonFieldReader.getJsonObject(payload, "Location");
        // Without a Location object the previous location stays, which is null on a fresh entity,
        // and isInRange then answers false.
        if (locationPayload != null) {
            location = new LatLng(JsonFieldReader.getDouble(locationPayload, "Latitude"),
                    JsonFieldReader.getDouble(locationPayload, "Longitude"));
        }
        favourited = true;
    }

    /**
     * True when the given point lies within RANGE_METERS of this favourite.
     */
    public boolean isInRange(LatLng point) {
        if (location == null || point == null)
            return false;
        // distanceBetween writes the metres between the two points into distance[0]. For example,
        // a point 30 m away gives true, while one exactly 50 m away gives false because the test
        // is strictly less than.
        float[] distance = new float[1];
        Location.distanceBetween(location.latitude, location.longitude, point.latitude, point.longitude, distance);
        return distance[0] < RANGE_METERS;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * The location the place screens move the map to: the favourite's own location.
     */
    public LatLng getCalculatedLocation() {
        return location;
    }

    public boolean isFavourited() {
        return favourited;
    }

    public void setFavourited(boolean favourited) {
        this.favourited = favourited;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two favourites with the same id are equal even with different
        // names or locations, and entries that share id 0 are equal to each other.
        if (this == o) return true;
        if (!(o instanceof FavoriteEntity)) return false;
        return id == ((FavoriteEntity) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals, so hash-based sets and maps keep one entry per
        // id.
        return id;
    }
}
