/*
 * Holds a vehicle sign-up: activation code, serial number, vehicle name, manufacturer and model as
 * text and as ids, and year. Several fields have two accessor names: getMake/setMake and
 * getVehicleManufacturer/setVehicleManufacturer touch the same field, as do the Model and Year
 * pairs, so a value written through one name is read back through the other.
 */
package com.brimebex.connectedcar.service.body;

public class CreateVehicleSignUpBody {

    private String ActivationCode;
    private String VehicleName;
    private String VehicleManufacturer;
    private String VehicleModel;
    /**
     * Both ids are plain ints and read 0 until set.
     */
    private int VehicleManufacturerId;
    private int VehicleModelId;
    private String VehicleYear;
    private String SerialNumber;

    public String getActivationCode() {
        return ActivationCode;
    }

    /**
     * Alias of getVehicleManufacturer; both read VehicleManufacturer.
     */
    public String getMake() {
        return VehicleManufacturer;
    }

    public String getModel() {
        return VehicleModel;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getVehicleManufacturer() {
        return VehicleManufacturer;
    }

    public int getVehicleManufacturerId() {
        return VehicleManufacturerId;
    }

    public String getVehicleModel() {
        return VehicleModel;
    }

    public int getVehicleModelId() {
        return VehicleModelId;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public String getVehicleYear() {
        return VehicleYear;
    }

    /**
     * Alias of getVehicleYear; both read VehicleYear.
     */
    public String getYear() {
        return VehicleYear;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public void setMake(String make) {
        VehicleManufacturer = make;
    }

    public void setModel(String model) {
        VehicleModel = model;
    }

    /**
     * Writes VehicleName; there is no getName, so the value is read back with getVehicleName.
     */
    public void setName(String name) {
        this.VehicleName = name;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setVehicleManufacturer(String vehicleManufacturer) {
        VehicleManufacturer = vehicleManufacturer;
    }

    public void setVehicleManufacturerId(int vehicleManufacturerId) {
        VehicleManufacturerId = vehicleManufacturerId;
    }

    public void setVehicleModel(String vehicleModel) {
        VehicleModel = vehicleModel;
    }

    public void setVehicleModelId(int vehicleModelId) {
        VehicleModelId = vehicleModelId;
    }

    public void setVehicleYear(String vehicleYear) {
        VehicleYear = vehicleYear;
    }

    public void setYear(String year) {
        this.VehicleYear = year;
    }
}
