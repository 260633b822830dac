/*
 * Holds one stop on a route: its map position, order number, estimated, actual and scheduled
 * arrival times, a time-frame mode, a ride-request flag and an optional favourite-place name.
 * Values arrive through the constructors, the setters or loadJson from a JSON object. The object
 * moves between Android components as a Parcel, and the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. The formatting getters render times as 12-hour
 * clock strings in the session language, and retrieveAddress asks LocationUtils for an address of
 * the position and shows it in a TextView on the UI thread.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.LocationUtils;

import d.f.a.contract.BaseView;
import d.f.a.utils.JsonFieldReader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RouteStops extends BaseEntity implements Parcelable {

    private Date dateObj;
    private int orderNumber;
    /**
     * Estimated arrival: setArrivalDate and setEstimatedArrivalTime both write it, and loadJson
     * fills it from EstimatedArrivalTime.
     */
    private Date arrivalDate;
    private LatLng location;

    private Date actualArrivalTime;
    /**
     * Parceled as its enum ordinal, so the order of TimeFrame constants is part of the parcel
     * format.
     */
    private TimeFrame mode;
    private boolean isRideRequest;

    private String favouritePlaceName = null;
    private Date scheduleDate;

    public RouteStops() {
    }

    public RouteStops(LatLng location) {
        this.location = location;
    }

    public RouteStops(LatLng location, Date arrivalDate) {
        this.location = location;
        this.arrivalDate = arrivalDate;
    }

    public RouteStops(LatLng location, TimeFrame mode, boolean isRideRequest) {
        this.location = location;
        this.mode = mode;
        this.isRideRequest = isRideRequest;
    }

    public RouteStops(LatLng location, Date arrivalDate, String favouritePlaceName) {
        this.location = location;
        this.arrivalDate = arrivalDate;
        this.favouritePlaceName = favouritePlaceName;
    }

    public RouteStops(boolean isRideRequest) {
        this.isRideRequest = isRideRequest;
    }

    public RouteStops(LatLng location, TimeFrame mode, boolean isRideRequest, Date arrivalDate) {
        this.location = location;
        this.mode = mode;
        this.isRideRequest = isRideRequest;
        this.arrivalDate = arrivalDate;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one without the other
     * makes every later field decode from the wrong bytes. A long of -1 marks a null Date.
     */
    protected RouteStops(Parcel in) {
        long tmpDateObj = in.readLong();
        this.dateObj = tmpDateObj == -1 ? null : new Date(tmpDateObj);
        this.orderNumber = in.readInt();
        long tmpArrivalDate = in.readLong();
        this.arrivalDate = tmpArrivalDate == -1 ? null : new Date(tmpArrivalDate);
        this.location = in.readParcelable(LatLng.class.getClassLoader());
        int tmpMode = in.readInt();
        // Reordering or inserting TimeFrame constants changes which constant an existing parcel
        // decodes to; -1 restores null.
        this.mode = tmpMode == -1 ? null : TimeFrame.values()[tmpMode];
        // The boolean travels as a byte, 1 for true and 0 for false.
        this.isRideRequest = in.readByte() != 0;
        long tmpActualArrivalTime = in.readLong();
        this.actualArrivalTime = tmpActualArrivalTime == -1 ? null : new Date(tmpActualArrivalTime);
        this.favouritePlaceName = in.readString();
        long tmpScheduleDate = in.readLong();
        this.scheduleDate = tmpScheduleDate == -1 ? null : new Date(tmpScheduleDate);
    }

    public static final Creator<RouteStops> CREATOR = new Creator<RouteStops>() {
        @Override
        public RouteStops createFromParcel(Parcel in) {
            return new RouteStops(in);
        }

        @Override
        public RouteStops[] newArray(int size) {
            return new RouteStops[size];
        }
    };

    public Date getActualArrivalTime() {
        return actualArrivalTime;
    }

    /**
     * Uses a 12-hour pattern in the session language, so 14:05 becomes 02:05 followed by the
     * locale's PM marker. Without an actual time it returns the localized not-available label
     * instead of null.
     */
    public String getActualTime() {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", new Locale(UserSession.getInstance().getLanguage()));
        return actualArrivalTime != null ? format.format(actualArrivalTime) :
                ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
    }

    public Date getArrivalDate() {
        return arrivalDate;
    }

    public Date getDateObj() {
        return dateObj;
    }

    public String getFavouritePlaceName() {
        return favouritePlaceName;
    }

    /**
     * Same formatting as getActualTime, applied to the estimated arrival date.
     */
    public String getFormattedEstimatedTime() {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", new Locale(UserSession.getInstance().getLanguage()));
        return arrivalDate != null ? format.format(arrivalDate) :
                ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
    }

    public LatLng getLocation() {
        return location;
    }

    public TimeFrame getMode() {
        return mode;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    /**
     * Unlike getActualTime, returns null rather than the not-available label when no actual
     * arrival is set, so callers can tell the two cases apart.
     */
    public String getRealActualTime() {
        String aTime = null;
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", new Locale(UserSession.getInstance().getLanguage()));
        if (actualArrivalTime != null) {
            aTime = format.format(actualArrivalTime);
        }
        return aTime;
    }

    /**
     * Returns the formatted time string of scheduleDate, not the Date, or the not-available label
     * when it is unset.
     */
    public String getScheduleDate() {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", new Locale(UserSession.getInstance().getLanguage()));
        return scheduleDate != null ? format.format(scheduleDate) :
                ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
    }

    /**
     * A stop counts as late only when both times are known and the actual one is strictly after
     * the estimate. An estimate of 10:00 with an actual 10:01 gives true, equal times give false,
     * and a missing time gives false.
     */
    public boolean isLateArrival() {
        return actualArrivalTime != null && arrivalDate != null && actualArrivalTime.after(arrivalDate);
    }

    public boolean isRideRequest() {
        return isRideRequest;
    }

    @Override
    public void loadJson(JsonElement jsonEl) {
        // Gson's getAsJsonObject throws if the element is not a JSON object, so callers must pass
        // an object.
        final JsonObject json = jsonEl.getAsJsonObject();
        // Location is read unconditionally and replaces the current position.
        final JsonObject location = JsonFieldReader.getJsonObject(json, "Location");
        this.location = new LatLng(JsonFieldReader.getDouble(location, "Latitude"),
                JsonFieldReader.getDouble(location, "Longitude"));
        // The time keys are optional; when one is absent the field keeps its earlier value instead
        // of being cleared.
        if (json.has("EstimatedArrivalTime")) {
            arrivalDate = DateUtil.convertToLocalTimeFromString(JsonFieldReader.getString(json, "EstimatedArrivalTime"));
        }
        if (json.has("ActualArrivalTime")) {
            actualArrivalTime = DateUtil.convertToLocalTimeFromString(JsonFieldReader.getString(json, "ActualArrivalTime"));
        }
        orderNumber = JsonFieldReader.getInt(json, "OrderNumber");
    }

    /**
     * Both result callbacks post their work through runOnUiThread because Android views may only
     * be changed on the UI thread.
     */
    public void retrieveAddress(final BaseView view, final TextView textView) {
        LocationUtils.fetchAddress(view, location, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onAddressFailed() {
                view.getBaseActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // textView may be null, in which case the result is dropped.
                        if (textView != null) {
                            textView.setText(ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available));
                        }
                    }
                });
            }

            @Override
            public void onAddressReceived(final String address) {
                view.getBaseActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (textView != null) {
                            textView.setText(address);
                        }
                    }
                });
            }

            // On a connection failure nothing is written, so the text view keeps whatever it
            // showed before.
            @Override
            public void onInternetConnectionFailed() {

            }
        });
    }

    public void setActualArrivalTime(Date actualArrivalTime) {
        this.actualArrivalTime = actualArrivalTime;
    }

    public void setArrivalDate(Date arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     * Writes the same field as setArrivalDate.
     */
    public void setEstimatedArrivalTime(Date arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setFavouritePlaceName(String favouritePlaceName) {
        this.favouritePlaceName = favouritePlaceName;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setMode(TimeFrame mode) {
        this.mode = mode;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setRideRequest(boolean rideRequest) {
        isRideRequest = rideRequest;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Dates are written as epoch milliseconds with -1 for null, the mode as its ordinal or -1, and
     * the flag as one byte. This order is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dateObj != null ? dateObj.getTime() : -1);
        dest.writeInt(orderNumber);
        dest.writeLong(arrivalDate != null ? arrivalDate.getTime() : -1);
        dest.writeParcelable(location, flags);
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeByte((byte) (isRideRequest ? 1 : 0));
        dest.writeLong(actualArrivalTime != null ? actualArrivalTime.getTime() : -1);
        dest.writeString(favouritePlaceName);
        dest.writeLong(scheduleDate != null ? scheduleDate.getTime() : -1);
    }
}
