/*
 * Holds one zone and converts it between three forms: server JSON in loadJson, a Parcel for
 * passing between screens, and outgoing values through getters such as getActiveFromUTC,
 * getColorHexCode and getListVehicleIds. loadJson turns the server's Type id into a name through
 * the configuration table, then into an index of TYPE_NAMES; it also parses the UTC dates and
 * flattens the Drivers and Vehicles arrays into id strings. The static helpers toIdString and
 * toIdList convert in both directions between lists and the same comma string. Neither loadJson
 * nor the Parcel fills the drivers and vehicles lists.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A zone: a circle (center and radius in metres) with an In/Out/InOut type, an optional active
 * window and the drivers and vehicles it applies to. Stored in the zone table (see ZoneDaoImpl),
 * read from the server with the keys ZoneBody sends, and passed between screens in a Parcel.
 * Driver and vehicle ids are stored as a comma string with a trailing comma, e.g. "3,7,".
 */
public class ZoneEntity extends BaseEntity implements Parcelable {

    /**
     * Zone type codes used by the screens (0 In, 1 Out, 2 InOut; -1 Off), by the names of the
     * "ZoneAssignmentType" configuration.
     */
    private static final String[] TYPE_NAMES = {"In", "Out", "InOut"};

    /**
     * Zero until the server assigns an id, which isNew relies on; loadJson overwrites it with the
     * server's Id.
     */
    private int id;
    private String name;
    private String placeName;
    private String description;
    private LatLng center;
    private int radius;
    /**
     * A colour resource id, as the zone screens set it (R.color.red).
     */
    private int color;
    /**
     * An index into TYPE_NAMES, or -1 when the server's type maps to none of them.
     */
    private int type;
    /**
     * Holds a full instant, though getActiveFromString shows only its time of day.
     */
    private Date activeFrom;
    private Date activeTo;
    /**
     * The configuration name of the type; null when the server's Type id has no configured entry.
     */
    private String typeKey;
    private boolean isOneDay;
    /**
     * Null rather than empty when there are no ids, both from loadJson and from toIdString.
     */
    private String driverIds;
    private boolean notFromDriverProfile;
    private String vehicleIds;

    /**
     * Row state for the zone lists; loadJson never sets it, but it does travel in the Parcel.
     */
    private boolean selected;
    /**
     * Because neither loadJson nor the Parcel fills these lists, a zone from either source holds
     * empty lists until setDrivers replaces one or a caller adds to the list from getVehicles.
     */
    private List<DriverEntity> drivers = new ArrayList<>();
    private List<VehicleEntity> vehicles = new ArrayList<>();

    public ZoneEntity() {
    }

    /**
     * Java runs the field initialisers before this body, so the copy's drivers and vehicles are
     * fresh empty lists; every other field is read in writeToParcel's order.
     */
    protected ZoneEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        placeName = in.readString();
        description = in.readString();
        center = in.readParcelable(LatLng.class.getClassLoader());
        radius = in.readInt();
        color = in.readInt();
        type = in.readInt();
        long from = in.readLong();
        // -1 marks a missing date and turns back into null, as it was written.
        activeFrom = from == -1 ? null : new Date(from);
        long to = in.readLong();
        activeTo = to == -1 ? null : new Date(to);
        typeKey = in.readString();
        isOneDay = in.readByte() != 0;
        driverIds = in.readString();
        notFromDriverProfile = in.readByte() != 0;
        vehicleIds = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<ZoneEntity> CREATOR = new Creator<ZoneEntity>() {
        @Override
        public ZoneEntity createFromParcel(Parcel in) {
            return new ZoneEntity(in);
        }

        @Override
        public ZoneEntity[] newArray(int size) {
            return new ZoneEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. Dates travel as their time, -1 for none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(placeName);
        dest.writeString(description);
        dest.writeParcelable(center, flags);
        dest.writeInt(radius);
        dest.writeInt(color);
        dest.writeInt(type);
        dest.writeLong(activeFrom == null ? -1 : activeFrom.getTime());
        dest.writeLong(activeTo == null ? -1 : activeTo.getTime());
        dest.writeString(typeKey);
        dest.writeByte((byte) (isOneDay ? 1 : 0));
        dest.writeString(driverIds);
        dest.writeByte((byte) (notFromDriverProfile ? 1 : 0));
        dest.writeString(vehicleIds);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Reads the keys ZoneBody writes. The server's Type is the configured "ZoneAssignmentType" id;
     * it is turned back into the screens' code (0 In, 1 Out, 2 InOut, -1 Off) and its name kept in
     * typeKey.
     */
    @Override
    public void loadJson(JsonElement json) {
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();

        id = JsonFieldReader.getInt(payload, "Id");
        name = JsonFieldReader.getString(payload, "Name");
        placeName = JsonFieldReader.getString(payload, "PlaceName");
        description = JsonFieldReader.getString(payload, "Description");
        radius = JsonFieldReader.getInt(payload, "Radius");
        isOneDay = JsonFieldReader.getBoolean(payload, "IsOneDay");

        JsonObject centerPayload = JsonFieldReader.getJsonObject(payload, "Center");
        // Without a Center object the previous center stays, which is null on a fresh entity.
        if (centerPayload != null) {
            center = new LatLng(JsonFieldReader.getDouble(centerPayload, "Latitude"),
                    JsonFieldReader.getDouble(centerPayload, "Longitude"));
        }

        // For example, if the ZoneAssignmentType configuration maps Out to 5, a Type of 5 gives
        // typeKey Out and then type 1.
        typeKey = getTypeName(JsonFieldReader.getInt(payload, "Type"));
        // Starts at -1 so an unknown or null typeKey leaves the zone Off; equals on a TYPE_NAMES
        // entry is false for null.
        type = -1;
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(typeKey)) {
                type = i;
            }
        }

        // An absent, empty or unparseable value gives a null date.
        activeFrom = parseUTC(JsonFieldReader.getString(payload, "ActiveFromUtc"));
        activeTo = parseUTC(JsonFieldReader.getString(payload, "ActiveToUtc"));

        // An absent or empty array gives null; for example, Drivers [3, 7] gives 3,7, with its
        // trailing comma.
        driverIds = toIdString(JsonFieldReader.getArray(payload, "Drivers"));
        vehicleIds = toIdString(JsonFieldReader.getArray(payload, "Vehicles"));
    }

    /**
     * The name whose configured "ZoneAssignmentType" value is the given id, or null.
     */
    private static String getTypeName(int typeId) {
        // String.valueOf turns the int into the string form the map stores, and getKey searches
        // the configured entries for that value and returns its name.
        return DatabaseTasks.getConfigurationMap("ZoneAssignmentType").getKey(String.valueOf(typeId));
    }

    /**
     * Makes a new formatter on each call, so no SimpleDateFormat instance is shared between calls
     * or threads.
     */
    private static SimpleDateFormat utcFormat() {
        // Locale.US keeps the digits and separators fixed whatever the device language, and UTC
        // makes the text an absolute time with no offset written in it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static Date parseUTC(String value) {
        if (TextUtils.isEmpty(value))
            return null;
        try {
            // parse(String) reads from the start and ignores trailing text, so a value with
            // fractional seconds or a zone suffix still parses; the suffix is ignored and the time
            // is taken as UTC.
            return utcFormat().parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String toIdString(JsonArray ids) {
        if (ids == null || ids.size() == 0)
            return null;
        StringBuilder builder = new StringBuilder();
        for (JsonElement element : ids) {
            // getAsInt throws if an element is not a number; each id is followed by a comma, the
            // last one included.
            builder.append(element.getAsInt()).append(",");
        }
        return builder.toString();
    }

    private static String toIdString(List<Integer> ids) {
        if (ids == null || ids.isEmpty())
            return null;
        StringBuilder builder = new StringBuilder();
        for (Integer value : ids) {
            // Mirrors the JSON variant: [4, 9] gives 4,9, with the trailing comma.
            builder.append(value).append(",");
        }
        return builder.toString();
    }

    private static List<Integer> toIdList(String ids) {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids))
            return list;
        // split drops the trailing empty piece, so 3,7, gives [3, 7]; blank pieces, such as the
        // middle one in 3, ,7, are skipped after trimming.
        for (String value : ids.split(",")) {
            if (!TextUtils.isEmpty(value.trim()))
                list.add(Integer.parseInt(value.trim()));
        }
        return list;
    }

    /**
     * A zone that the server has not stored yet has id 0.
     */
    public boolean isNew() {
        return id == 0;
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

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The colour resource as "#RRGGBB", the form ZoneBody sends; null when no colour is set.
     */
    public String getColorHexCode() {
        if (color == 0)
            return null;
        // The mask drops the alpha byte and %06X pads to six hex digits, so a resolved 0x800000FF
        // gives #0000FF. The colour is resolved with the application instance as the context.
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(ConnectedCar.getInstance(), color));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(Date activeFrom) {
        this.activeFrom = activeFrom;
    }

    public Date getActiveTo() {
        return activeTo;
    }

    public void setActiveTo(Date activeTo) {
        this.activeTo = activeTo;
    }

    /**
     * The start time in the device's time format, or the not-available label when none is set.
     */
    public String getActiveFromString(Context context) {
        // DateFormat.getTimeFormat follows the device's 12 or 24 hour setting and prints no date.
        return validateEmptyValue(activeFrom == null ? null : DateFormat.getTimeFormat(context).format(activeFrom));
    }

    /**
     * The end time in the device's time format, or the not-available label when none is set.
     */
    public String getActiveToString(Context context) {
        return validateEmptyValue(activeTo == null ? null : DateFormat.getTimeFormat(context).format(activeTo));
    }

    public String getActiveFromUTC() {
        // Uses the same pattern loadJson parses, so a value read from the server goes back out
        // unchanged to the second; milliseconds are dropped.
        return activeFrom == null ? null : utcFormat().format(activeFrom);
    }

    public String getActiveToUTC() {
        return activeTo == null ? null : utcFormat().format(activeTo);
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    /**
     * getIsOneDay and isOneDay, like setIsOneDay and setOneDay, are aliases over the same field.
     */
    public boolean getIsOneDay() {
        return isOneDay;
    }

    public boolean isOneDay() {
        return isOneDay;
    }

    public void setIsOneDay(boolean isOneDay) {
        this.isOneDay = isOneDay;
    }

    public void setOneDay(boolean oneDay) {
        this.isOneDay = oneDay;
    }

    public String getDriverIds() {
        return driverIds;
    }

    public void setDriverIds(String driverIds) {
        this.driverIds = driverIds;
    }

    public List<Integer> getListDriverIds() {
        // Builds a new list on each call, so changing it does not touch driverIds; write changes
        // back through setDriverIds.
        return toIdList(driverIds);
    }

    public boolean isNotFromDriverProfile() {
        return notFromDriverProfile;
    }

    public void setNotFromDriverProfile(boolean notFromDriverProfile) {
        this.notFromDriverProfile = notFromDriverProfile;
    }

    public String getVehicleIds() {
        return vehicleIds;
    }

    public void setVehicleIds(String vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    public List<Integer> getListVehicleIds() {
        return toIdList(vehicleIds);
    }

    public void setListVehicleIds(List<Integer> ids) {
        // An empty list stores null, not an empty string, matching what loadJson stores for an
        // empty array.
        this.vehicleIds = toIdString(ids);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDrivers(List<DriverEntity> drivers) {
        // Keeps the caller's list itself rather than a copy.
        this.drivers = drivers;
    }

    public List<VehicleEntity> getVehicles() {
        // Returns the stored list itself, so adding to it changes this zone.
        return vehicles;
    }

    @Override
    public String toString() {
        // Leaves out description, colour, typeKey, selection and the lists.
        return "ZoneEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", placeName='" + placeName + '\'' +
                ", center=" + center +
                ", radius=" + radius +
                ", type=" + type +
                ", activeFrom=" + activeFrom +
                ", activeTo=" + activeTo +
                ", isOneDay=" + isOneDay +
                ", driverIds='" + driverIds + '\'' +
                ", vehicleIds='" + vehicleIds + '\'' +
                '}';
    }
}
