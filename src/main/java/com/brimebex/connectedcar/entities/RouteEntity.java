/*
 * Holds a route with its start and end points, ordered stops, polyline and provider details, for
 * use as a RouteItem and for transfer through an Android Parcel. loadJson fills the two
 * RouteLocation endpoints first, then appends RouteStops through loadStops, then reads the scalar
 * fields. Each nested class parses its own JSON object. Each of the three classes writes its
 * fields to a Parcel in one fixed order and reads them back in that same order, so the two lists
 * must change together.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

import java.util.ArrayList;
import java.util.List;

public class RouteEntity extends RouteItem implements Parcelable {
    public static final Creator<RouteEntity> CREATOR = new Creator<RouteEntity>() {
        @Override
        public RouteEntity createFromParcel(Parcel source) {
            return new RouteEntity(source);
        }

        @Override
        public RouteEntity[] newArray(int size) {
            return new RouteEntity[size];
        }
    };
    /**
     * Allocated up front so loadStops can append without a null check. Stops are appended, so
     * calling loadJson twice on one instance adds to the entries already there.
     */
    private List<RouteStops> routeStopList = new ArrayList<>();
    private RouteLocation startLocation, endLocation;
    private String polyline;
    private int type;
    private int id;
    private String serviceProvider;
    private String customerId;

    public RouteEntity() {
    }

    /**
     * The read order must match writeToParcel field for field: the stop list, start, end,
     * polyline, type, id, service provider, customer id.
     */
    protected RouteEntity(Parcel in) {
        this.routeStopList = new ArrayList<>();
        // The RouteStops class loader is passed so that the parcelled stop objects can be rebuilt.
        in.readList(this.routeStopList, RouteStops.class.getClassLoader());
        this.startLocation = in.readParcelable(RouteLocation.class.getClassLoader());
        this.endLocation = in.readParcelable(RouteLocation.class.getClassLoader());
        this.polyline = in.readString();
        this.type = in.readInt();
        this.id = in.readInt();
        this.serviceProvider = in.readString();
        this.customerId = in.readString();
    }

    public List<RouteStops> getRouteStopList() {
        return routeStopList;
    }

    public RouteLocation getStartLocation() {
        return startLocation;
    }

    public RouteLocation getEndLocation() {
        return endLocation;
    }

    public String getPolyline() {
        return polyline;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public String getCustomerId() {
        return customerId;
    }

    @Override
    public void loadJson(JsonElement jsonNode) {
        // Only a Java null stops early; a JSON null element reaches getAsJsonObject, which Gson
        // rejects by throwing.
        if (jsonNode == null)
            return;
        JsonObject jsonPayload = jsonNode.getAsJsonObject();
        // An endpoint is created only when its key exists, so a missing key leaves that location
        // as it was, null on a fresh object.
        if (jsonPayload.has("StartLocation")) {
            this.startLocation = new RouteLocation();
            this.startLocation.loadJson(JsonFieldReader.getJsonObject(jsonPayload, "StartLocation"));
        }
        if (jsonPayload.has("EndLocation")) {
            this.endLocation = new RouteLocation();
            this.endLocation.loadJson(JsonFieldReader.getJsonObject(jsonPayload, "EndLocation"));
        }
        loadStops(jsonPayload);
        this.polyline = JsonFieldReader.getString(jsonPayload, "PolylinePoints");
        this.serviceProvider = JsonFieldReader.getString(jsonPayload, "ServiceProvider");
        this.customerId = JsonFieldReader.getString(jsonPayload, "CustomerId");
        this.type = JsonFieldReader.getInt(jsonPayload, "Type");
        this.id = JsonFieldReader.getInt(jsonPayload, "Id");
    }

    /**
     * Does nothing without a RouteStops key; otherwise each array element becomes one stop,
     * appended in array order.
     */
    public void loadStops(JsonObject jsonPayload) {
        if (jsonPayload.has("RouteStops")) {
            for (JsonElement jsonNode : jsonPayload.getAsJsonArray("RouteStops")) {
                RouteStops stop = new RouteStops();
                stop.loadJson(jsonNode);
                routeStopList.add(stop);
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each stop in the list is itself Parcelable, and the constructor reads the list back
        // first.
        dest.writeList(this.routeStopList);
        dest.writeParcelable(this.startLocation, flags);
        dest.writeParcelable(this.endLocation, flags);
        dest.writeString(this.polyline);
        dest.writeInt(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.serviceProvider);
        dest.writeString(this.customerId);
    }

    /**
     * One stop on a route: its location, order number, deleted flag, provider and customer ids,
     * and stoppage and arrival times kept as raw strings from the payload.
     */
    public static class RouteStops extends RouteItem implements Parcelable {
        public static final Creator<RouteStops> CREATOR = new Creator<RouteStops>() {
            @Override
            public RouteStops createFromParcel(Parcel source) {
                return new RouteStops(source);
            }

            @Override
            public RouteStops[] newArray(int size) {
                return new RouteStops[size];
            }
        };
        private RouteLocation location;
        private int id;
        private String stopageTime;
        private String estimatedArrivalTime;
        private int orderNumber;
        private String acctualArrivalTime;
        private boolean isDeleted;
        private String serviceProvider;
        private String customerId;

        public RouteStops() {
        }

        /**
         * Mirrors writeToParcel below, with the boolean carried as a byte.
         */
        protected RouteStops(Parcel in) {
            this.location = in.readParcelable(RouteLocation.class.getClassLoader());
            this.id = in.readInt();
            this.stopageTime = in.readString();
            this.estimatedArrivalTime = in.readString();
            this.orderNumber = in.readInt();
            this.acctualArrivalTime = in.readString();
            // Any nonzero byte reads back as true; the writer only ever emits 1 or 0.
            this.isDeleted = in.readByte() != 0;
            this.serviceProvider = in.readString();
            this.customerId = in.readString();
        }

        public RouteLocation getLocation() {
            return location;
        }

        public int getId() {
            return id;
        }

        public String getStopageTime() {
            return stopageTime;
        }

        public String getEstimatedArrivalTime() {
            return estimatedArrivalTime;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public String getAcctualArrivalTime() {
            return acctualArrivalTime;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public String getServiceProvider() {
            return serviceProvider;
        }

        public String getCustomerId() {
            return customerId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.location, flags);
            dest.writeInt(this.id);
            dest.writeString(this.stopageTime);
            dest.writeString(this.estimatedArrivalTime);
            dest.writeInt(this.orderNumber);
            dest.writeString(this.acctualArrivalTime);
            dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
            dest.writeString(this.serviceProvider);
            dest.writeString(this.customerId);
        }

        @Override
        public void loadJson(JsonElement jsonNode) {
            // Same rule as the outer loader: only a Java null returns early, and the scalar fields
            // are read before the optional location.
            if (jsonNode == null)
                return;
            JsonObject jsonPayload = jsonNode.getAsJsonObject();
            this.id = JsonFieldReader.getInt(jsonPayload, "Id");
            this.serviceProvider = JsonFieldReader.getString(jsonPayload, "ServiceProvider");
            this.customerId = JsonFieldReader.getString(jsonPayload, "CustomerId");
            this.stopageTime = JsonFieldReader.getString(jsonPayload, "StoppageTime");
            this.estimatedArrivalTime = JsonFieldReader.getString(jsonPayload, "EstimatedArrivalTime");
            this.orderNumber = JsonFieldReader.getInt(jsonPayload, "OrderNumber");
            this.acctualArrivalTime = JsonFieldReader.getString(jsonPayload, "ActualArrivalTime");
            this.isDeleted = JsonFieldReader.getBoolean(jsonPayload, "IsDeleted");
            // The location object is created only when the key is present, leaving it null on a
            // fresh stop otherwise.
            if (jsonPayload.has("Location")) {
                this.location = new RouteLocation();
                this.location.loadJson(JsonFieldReader.getJsonObject(jsonPayload, "Location"));
            }
        }
    }

    /**
     * A latitude and longitude pair used for route endpoints and stop positions, parcelled as two
     * doubles.
     */
    public static class RouteLocation extends RouteItem implements Parcelable {
        public static final Creator<RouteLocation> CREATOR = new Creator<RouteLocation>() {
            @Override
            public RouteLocation createFromParcel(Parcel source) {
                return new RouteLocation(source);
            }

            @Override
            public RouteLocation[] newArray(int size) {
                return new RouteLocation[size];
            }
        };
        private double latitude;
        private double longitude;

        public RouteLocation() {
        }

        /**
         * Latitude comes first, then longitude, the same order writeToParcel uses.
         */
        protected RouteLocation(Parcel in) {
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns a new LatLng on each call, built from the stored coordinates.
         */
        public LatLng getCenter() {
            return new LatLng(latitude, longitude);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
        }

        @Override
        public void loadJson(JsonElement jsonNode) {
            // Coordinates change only when a node is given; a null node leaves the previous
            // values, which default to 0.0 on a new object.
            if (jsonNode == null)
                return;
            JsonObject jsonPayload = jsonNode.getAsJsonObject();
            this.latitude = JsonFieldReader.getDouble(jsonPayload, "Latitude");
            this.longitude = JsonFieldReader.getDouble(jsonPayload, "Longitude");
        }
    }
}
