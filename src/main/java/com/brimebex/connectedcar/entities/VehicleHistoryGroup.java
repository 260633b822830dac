/*
 * Groups a list of trips under a title for an expandable list, and turns the trips into display
 * strings: total distance, duration, fuel, violations, idle time and top speed. Each total loops
 * over getItems and formats the result with a localized unit label from the application instance.
 * The group also carries a ride timestamp, a connected flag, a toolbar title and the history
 * response, and it is Parcelable, with the base class writing its state first. Equality and
 * hashing use only the title from the base class.
 */
package com.brimebex.connectedcar.entities;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.responses.VehicleHistoryResponse;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.expandable.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VehicleHistoryGroup extends ListItem<TripEntity> implements Parcelable {

    /**
     * May be null; writeToParcel stores a missing value as -1.
     */
    private Date rideTimestamp;
    /**
     * The constructor never sets this, so it stays false until setConnected is called.
     */
    private boolean isConnected;
    private String titleForToolbar;

    private VehicleHistoryResponse vehicleHistoryResponse;


    /**
     * Type and items go to the base class. The toolbar title stays null until setTitleForToolbar
     * is called.
     */
    public VehicleHistoryGroup(Date rideDateTimestamp, String type, List<TripEntity> items,
                               VehicleHistoryResponse vehicleHistoryResponse) {
        super(type, items);
        this.rideTimestamp = rideDateTimestamp;
        this.vehicleHistoryResponse = vehicleHistoryResponse;
    }

    /**
     * Reads in the same order writeToParcel writes: base state, timestamp, connected flag, the
     * history response, then the toolbar title.
     */
    protected VehicleHistoryGroup(Parcel in) {
        super(in);
        long rideDate = in.readLong();
        rideTimestamp = rideDate == -1 ? null : new Date(rideDate);
        isConnected = in.readByte() != 0;
        vehicleHistoryResponse = in.readParcelable(VehicleHistoryResponse.class.getClassLoader());
        titleForToolbar = in.readString();
    }

    public Date getRideTimestamp() {
        return rideTimestamp;
    }

    /**
     * The title the trip map shows for this group, e.g. the trip's date.
     */
    public String getTitleForToolbar() {
        return titleForToolbar;
    }

    public void setTitleForToolbar(String titleForToolbar) {
        this.titleForToolbar = titleForToolbar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // -1 marks a missing ride timestamp
        dest.writeLong(rideTimestamp != null ? rideTimestamp.getTime() : -1);
        dest.writeByte( isConnected ? (byte) 1 : 0);
        dest.writeParcelable(vehicleHistoryResponse, flags);
        dest.writeString(titleForToolbar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleHistoryGroup> CREATOR = new Creator<VehicleHistoryGroup>() {
        @Override
        public VehicleHistoryGroup createFromParcel(Parcel in) {
            return new VehicleHistoryGroup(in);
        }

        @Override
        public VehicleHistoryGroup[] newArray(int size) {
            return new VehicleHistoryGroup[size];
        }
    };


    /**
     * Formats as day and short month name in the device's default locale; a new SimpleDateFormat
     * is created on each call.
     */
    public String getSelectedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
        return sdf.format(rideTimestamp);
    }

    /**
     * Matches equals by hashing only the title; a null title hashes to 0.
     */
    @Override
    public int hashCode() {
        return getTitle() != null ? getTitle().hashCode() : 0;
    }

    /**
     * Any two groups with equal titles are equal, whatever their trips or timestamps.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof VehicleHistoryGroup) {

            String title1 = this.getTitle();
            String title2 = ((VehicleHistoryGroup) obj).getTitle();

            return title1.equals(title2);
        } else {
            return false;
        }

    }

    /**
     * Adds each trip's getDistanceMeters into an int and appends the localized distance label; an
     * empty group gives "0" plus the label.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalDistance() {
        int distance = 0;
        for (int i = 0; i < getItems().size(); i++) {
            TripEntity trip = getItems().get(i);
            distance += trip.getDistanceMeters();
        }

        return (String.valueOf(distance) + " " + ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_km));
    }

    @SuppressLint("DefaultLocale")
    public String getTotalDuration() {
        double duration = 0;
        for (int i = 0; i < getItems().size(); i++) {
            TripEntity trip = getItems().get(i);
            duration += trip.getDuration();
        }

        return String.format(Locale.US, "%02d:%02d %s",
                TimeUnit.MINUTES.toHours((long) duration),
                (long) duration - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours((long) duration)),
                ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_hrs));
    }

    /**
     * Sums each trip's fuel consumption and formats it with two decimals, followed by the
     * localized litres label.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalFuelConsumption() {
        double totalFuelConsumption = 0;
        for (int i = 0; i < getItems().size(); i++) {
            TripEntity trip = getItems().get(i);
            totalFuelConsumption += trip.getFuelConsumption();
        }

        return Util.formatStrings("%.2f %2s", totalFuelConsumption,
                ConnectedCar.getInstance().getLocalizedString(R.string.Trp_TrDt_lbl_fuel_consumption_litres));
    }

    /**
     * Integer sum of each trip's violation count, returned as a plain number string; it is "0" for
     * an empty group.
     */
    @SuppressLint("DefaultLocale")
    public String getTotalViolations() {
        int violations = 0;
        for (int i = 0; i < getItems().size(); i++) {
            TripEntity trip = getItems().get(i);
            violations += trip.getTotalViolations();
        }

        return violations + "";
    }

    /**
     * Uses the same minutes-to-hours split as getTotalDuration: an idle total of 59.9 minutes
     * truncates to 59 and prints "00:59".
     */
    @SuppressLint("DefaultLocale")
    public String getTotalIdleTime() {
        double totalIdleTime = 0;
        for (int i = 0; i < getItems().size(); i++) {
            TripEntity trip = getItems().get(i);
            totalIdleTime = totalIdleTime + trip.getIdleDuration();
        }


        return String.format(Locale.US, "%02d:%02d %s",
                TimeUnit.MINUTES.toHours((long) totalIdleTime),
                (long) totalIdleTime - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours((long) totalIdleTime)),
                ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_hrs));
    }

    /**
     * Keeps the largest getMaxSpeed, starting from 0, so an empty group or all-negative speeds
     * give 0. The format rounds to a whole number in the default locale and appends the localized
     * speed label.
     */
    @SuppressLint("DefaultLocale")
    public String getTopSpeed() {
        double topSpeed = 0;
        for (int i = 0; i < getItems().size(); i++) {
            TripEntity trip = getItems().get(i);
            double speed = trip.getMaxSpeed();
            if (topSpeed < speed) {
                topSpeed = speed;
            }
        }
        return String.format("%1.0f %2s", topSpeed, ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_km_hr));
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
