/*
 * Mutable holder for one vehicle's details: plate, name, make and model as both text and numeric
 * id, year, displacement, gearbox type, an auto code, driver and device ids, an image payload with
 * its extension, hotspot and image-update flags, and a speed limit. Each getter and setter stores
 * or returns its value unchanged, with no validation or derived values, so fields can be set in
 * any combination and order. toString renders every field in one line.
 */
package com.brimebex.connectedcar.service.body;

public class CreateVehicleBody {

    private String PlateNumber;
    private String Name;
    private String Model;
    /**
     * ModelId and Model are set independently, and nothing here keeps the numeric id and the text
     * in step, so changing one leaves the other as it was; the same holds for MakeId and Make.
     */
    private int ModelId;
    private String Make;
    private int MakeId;
    private String Year;
    private String displacement;
    private int gearboxType;
    private String AutoCode;
    /**
     * DriverId is the only boxed field, so it alone can be left null; the int ids read 0 when
     * never set.
     */
    private Integer DriverId;
    private int DeviceId;
    /**
     * The image text and its extension in the next field are separate setters, so nothing ties one
     * to the other.
     */
    private String VehicleImageStream;
    private String VehicleImageExtension;
    /**
     * Accessors for the Is-prefixed flags drop the prefix: isHotspotEnabled/setHotspotEnabled and
     * isVehicleImageUpdate/setVehicleImageUpdate.
     */
    private boolean IsHotspotEnabled;
    private boolean IsVehicleImageUpdate;
    private int SpeedLimit;

    public String getAutoCode() {
        return AutoCode;
    }

    public int getDeviceId() {
        return DeviceId;
    }

    public String getDisplacement() {
        return displacement;
    }

    /**
     * Returns null when no driver id was set, so unboxing the result into an int at the call site
     * would throw NullPointerException.
     */
    public Integer getDriverId() {
        return DriverId;
    }

    public int getGearboxType() {
        return gearboxType;
    }

    public String getMake() {
        return Make;
    }

    public int getMakeId() {
        return MakeId;
    }

    public String getModel() {
        return Model;
    }

    public int getModelId() {
        return ModelId;
    }

    public String getName() {
        return Name;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public int getSpeedLimit() {
        return SpeedLimit;
    }

    public String getVehicleImageExtension() {
        return VehicleImageExtension;
    }

    public String getVehicleImageStream() {
        return VehicleImageStream;
    }

    public String getYear() {
        return Year;
    }

    public boolean isHotspotEnabled() {
        return IsHotspotEnabled;
    }

    public boolean isVehicleImageUpdate() {
        return IsVehicleImageUpdate;
    }

    public void setAutoCode(String autoCode) {
        AutoCode = autoCode;
    }

    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setDriverId(Integer driverId) {
        DriverId = driverId;
    }

    public void setGearboxType(int gearboxType) {
        this.gearboxType = gearboxType;
    }

    public void setHotspotEnabled(boolean hotspotEnabled) {
        IsHotspotEnabled = hotspotEnabled;
    }

    public void setMake(String make) {
        Make = make;
    }

    public void setMakeId(int makeId) {
        MakeId = makeId;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setModelId(int modelId) {
        ModelId = modelId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }

    public void setSpeedLimit(int speedLimit) {
        SpeedLimit = speedLimit;
    }

    public void setVehicleImageExtension(String vehicleImageExtension) {
        VehicleImageExtension = vehicleImageExtension;
    }

    public void setVehicleImageStream(String vehicleImageStream) {
        VehicleImageStream = vehicleImageStream;
    }

    public void setVehicleImageUpdate(boolean vehicleImageUpdate) {
        IsVehicleImageUpdate = vehicleImageUpdate;
    }

    public void setYear(String year) {
        Year = year;
    }

    @Override
    public String toString() {
        // ModelId, MakeId and gearboxType are printed inside quotes like the strings, while
        // DriverId, DeviceId, the flags and SpeedLimit are printed bare; for example ModelId 7
        // prints ModelId='7', and an unset DriverId prints DriverId=null.
        return "CreateVehicleBody{" +
                "PlateNumber='" + PlateNumber + '\'' +
                ", Name='" + Name + '\'' +
                ", Model='" + Model + '\'' +
                ", ModelId='" + ModelId + '\'' +
                ", Make='" + Make + '\'' +
                ", MakeId='" + MakeId + '\'' +
                ", Year='" + Year + '\'' +
                ", displacement='" + displacement + '\'' +
                ", gearboxType='" + gearboxType + '\'' +
                ", AutoCode='" + AutoCode + '\'' +
                ", DriverId=" + DriverId +
                ", DeviceId=" + DeviceId +
                ", VehicleImageStream='" + VehicleImageStream + '\'' +
                ", VehicleImageExtension='" + VehicleImageExtension + '\'' +
                ", IsHotspotEnabled=" + IsHotspotEnabled +
                ", IsVehicleImageUpdate=" + IsVehicleImageUpdate +
                ", SpeedLimit=" + SpeedLimit +
                '}';
    }
}
