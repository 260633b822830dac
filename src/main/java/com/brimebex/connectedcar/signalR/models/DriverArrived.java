/*
 * Carries the details of a driver who has arrived, together with their vehicle, so the data can be
 * handed between Android components as a Parcelable. All values are strings except the vehicle
 * year. Names, make, model, and the user and vehicle images are set through setters or restored
 * from a Parcel; each image is given as a name, stream text and extension. writeToParcel and the
 * Parcel constructor must list the fields in the same order.
 */
package com.brimebex.connectedcar.signalR.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SignalR model with the details of the arrived driver and their vehicle.
 */
public class DriverArrived extends BaseSignalRModel implements Parcelable {


    //#region Properties
    private String  FirstName;
    /**
     * Image data is held as text next to its extension and travels inside the parcel unchanged, so
     * its length adds directly to the parcel size.
     */
    private String  UserImageExtension;
    private String  UserImageStream;
    private String  LastName;
    private String  ImageName;
    private String  Model;
    private String  Make;
    private String  VehicleName;
    private String  VehicleImageName;
    private String  VehicleImageStream;
    private String  VehicleImageExtension;
    /**
     * The only non-string field, written with writeInt in the middle of the string sequence,
     * between Make and VehicleImageName.
     */
    private int     Year;
    //#endregion

    //#region Constructors
    public DriverArrived() {
    }

    /**
     * Follows the order of writeToParcel, not the field declaration order: first name, last name,
     * image name, user image extension and stream, vehicle name, model, make, year, then vehicle
     * image name, stream and extension. Reordering only one side would put values into the wrong
     * fields or read Year out of string data.
     */
    protected DriverArrived(Parcel in) {
        this.FirstName = in.readString();
        this.LastName = in.readString();
        this.ImageName = in.readString();
        this.UserImageExtension = in.readString();
        this.UserImageStream = in.readString();
        this.VehicleName = in.readString();
        this.Model = in.readString();
        this.Make = in.readString();
        this.Year = in.readInt();
        this.VehicleImageName = in.readString();
        this.VehicleImageStream = in.readString();
        this.VehicleImageExtension = in.readString();
    }
    //#endregion

    //#region Getters
    public String getFirstName() {
        return FirstName;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMake() {
        return Make;
    }

    public String getModel() {
        return Model;
    }

    public String getUserImageExtension() {
        return UserImageExtension;
    }

    public String getUserImageStream() {
        return UserImageStream;
    }

    public String getVehicleImageExtension() {
        return VehicleImageExtension;
    }

    public String getVehicleImageName() {
        return VehicleImageName;
    }

    public String getVehicleImageStream() {
        return VehicleImageStream;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public int getYear() {
        return Year;
    }
    //#endregion

    //#region Setters
    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public void setImageName(String imageName) {
        this.ImageName = imageName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public void setMake(String make) {
        this.Make = make;
    }

    public void setModel(String model) {
        this.Model = model;
    }

    public void setUserImageExtension(String userImageExtension) {
        this.UserImageExtension = userImageExtension;
    }

    public void setUserImageStream(String userImageStream) {
        this.UserImageStream = userImageStream;
    }

    public void setVehicleImageExtension(String vehicleImageExtension) {
        this.VehicleImageExtension = vehicleImageExtension;
    }

    public void setVehicleImageName(String vehicleImageName) {
        this.VehicleImageName = vehicleImageName;
    }

    public void setVehicleImageStream(String vehicleImageStream) {
        this.VehicleImageStream = vehicleImageStream;
    }

    public void setVehicleName(String vehicleName) {
        this.VehicleName = vehicleName;
    }

    public void setYear(int year) {
        this.Year = year;
    }
    //#endregion


    //#region Parcelable Implementations
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so unset fields come back from the round trip as null.
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(ImageName);
        dest.writeString(UserImageExtension);
        dest.writeString(UserImageStream);
        dest.writeString(VehicleName);
        dest.writeString(Model);
        dest.writeString(Make);
        dest.writeInt(Year);
        dest.writeString(VehicleImageName);
        dest.writeString(VehicleImageStream);
        dest.writeString(VehicleImageExtension);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, so it must stay public,
     * static and final.
     */
    public static final Creator<DriverArrived> CREATOR = new Creator<DriverArrived>() {
        @Override
        public DriverArrived createFromParcel(Parcel in) {
            return new DriverArrived(in);
        }

        @Override
        public DriverArrived[] newArray(int size) {
            return new DriverArrived[size];
        }
    };
    //#endregion
}
