/*
 * Models one maintenance event of a vehicle, filled from a JSON payload through loadJson, copied
 * from another event, or restored from a Parcel and written back through writeToParcel. loadJson
 * first builds the nested vehicle and category objects and copies the category's id, color and
 * formatted name into flat fields, then parseJSON reads the scalar fields and the two dates.
 * getCategoryEntity and the icon getters rebuild category data from those flat fields, while
 * getEventName reads the stored categoryEntity. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. Countdown helpers derive remaining days and mileage from
 * the stored thresholds, currentDate and the vehicle's last tracked odometer.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.constants.FillState;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.brimebex.connectedcar.icons.ServiceIcons;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceEventEntity extends BaseEntity implements Parcelable {
    private MaintenanceCategoryEntity categoryEntity;
    private VehicleEntity vehicleEntity;
    /**
     * Not filled by parseJSON, whose "IsRead" key goes to ExpiryFlag instead; only setRead and the
     * Parcel constructor change it.
     */
    private boolean IsRead;
    private boolean SendReminder;
    private int Id;
    private int OdometerReading;
    private int OdometerThreshold;
    private int Type;
    private int DaysThreshold;
    private int Status;
    /**
     * Holds 1 or 0 from the JSON "IsRead" flag; together with Status it decides isUpcoming versus
     * isCurrent.
     */
    private int ExpiryFlag;
    private int ThresholdFlag;
    private int eventImageId;
    private int vehicleId;
    private int idCat;
    /**
     * Null when the JSON expiry string is missing or fails to parse, and then formattedDate is "".
     */
    private Date ExpiryDate;
    private Date DateThreshold;
    private String Description;
    private String formattedName;
    private String formattedDate;
    private String Name;
    private String Color;
    private String mainTitle;
    private String secondaryTitle;
    /**
     * Parcelled by enum ordinal with -1 for null, so reordering FillState changes what restored
     * events hold.
     */
    private FillState eventStatus;

    private boolean isHeader;
    /**
     * Reference point for getRemainingTillThresholdDays; both public constructors set it to the
     * construction time, and it is parcelled so a restored event keeps that time.
     */
    private Date currentDate;

    public static final Creator<MaintenanceEventEntity> CREATOR = new Creator<MaintenanceEventEntity>() {
        @Override
        public MaintenanceEventEntity createFromParcel(Parcel in) {
            return new MaintenanceEventEntity(in);
        }

        @Override
        public MaintenanceEventEntity[] newArray(int size) {
            return new MaintenanceEventEntity[size];
        }
    };

    public int getType() {
        // Any raw value other than 1, 2 or 3 is reported as 1, e.g. a stored 0 or 7 returns 1;
        // writeToParcel still writes the raw Type.
        return (Type != 2 && Type != 1 && Type != 3) ? 1 : Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Checks if the object equals another object.
     *
     * @param o object to compare with
     *
     * @return true if the objects are equal, false if they are not
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class comparison, so an instance of a subclass never equals a
        // MaintenanceEventEntity.
        if (o == null || MaintenanceEventEntity.class != o.getClass()) {
            return false;
        }

        MaintenanceEventEntity event = (MaintenanceEventEntity) o;

        // Identity rests on Id alone, matching hashCode, so two events with equal Id but different
        // dates or status count as equal in sets and maps.
        return Id == event.Id;
    }

    /**
     * Gets a hash code of the object.
     *
     * @return hash code of the object
     */
    @Override
    public int hashCode() {
        return Id;
    }
    /**
     * Loads the vehicle, the maintenance category and the event fields from the JSON source.
     *
     * @param json JSON source
     */
    @Override
    public void loadJson(JsonElement json) {

        // A null JSON element leaves every field as it was.
        if (JsonFieldReader.isNull(json)) {
            return;
        }

        JsonObject payload = json.getAsJsonObject();

        JsonObject vehicle = JsonFieldReader.readObject(payload, "Vehicle");
        // When "Vehicle" is absent the previous vehicleEntity is kept, not cleared.
        if(vehicle!=null) {
            vehicleEntity = new VehicleEntity();
            vehicleEntity.loadJson(vehicle);
        }

        JsonObject event = JsonFieldReader.readObject(payload, "MaintenanceEvent");
        if(event!=null) {
            categoryEntity = new MaintenanceCategoryEntity();
            categoryEntity.loadJson(event);

            // These flat copies are what getCategoryEntity, the icon getters and the Parcel round
            // trip use; without them the category would be lost after parcelling.
            idCat = categoryEntity.getId();

            Color = categoryEntity.getColor();
            formattedName = categoryEntity.getFormattedName();

        }

        // Runs after the nested objects, so the event's own Id and other scalars come from the
        // top-level payload.
        parseJSON(payload);
    }
    /**
     * Reads in the same order writeToParcel writes; a -1 long marks a null date and a -1 int a
     * null eventStatus.
     */
    protected MaintenanceEventEntity(Parcel in) {

        categoryEntity = in.readParcelable(MaintenanceCategoryEntity.class.getClassLoader());
        vehicleEntity = in.readParcelable(VehicleEntity.class.getClassLoader());

        IsRead = in.readByte() != 0;
        long tmpExpiryDate = in.readLong();
        ExpiryDate = tmpExpiryDate == -1 ? null : new Date(tmpExpiryDate);
        OdometerReading = in.readInt();
        OdometerThreshold = in.readInt();
        Type = in.readInt();
        SendReminder = in.readByte() != 0;
        Description = in.readString();
        DaysThreshold = in.readInt();
        long tmpDateThreshold = in.readLong();
        DateThreshold = tmpDateThreshold == -1 ? null : new Date(tmpDateThreshold);
        Id = in.readInt();
        formattedDate = in.readString();
        isHeader = in.readByte() != 0;
        long tmpCurrentDate = in.readLong();
        currentDate = tmpCurrentDate == -1 ? null : new Date(tmpCurrentDate);
        Name = in.readString();
        Status = in.readInt();
        ExpiryFlag = in.readInt();
        ThresholdFlag = in.readInt();
        mainTitle = in.readString();
        secondaryTitle = in.readString();
        eventImageId = in.readInt();
        int tmpEventStatus = in.readInt();
        this.eventStatus = tmpEventStatus == -1 ? null : FillState.values()[tmpEventStatus];
        idCat = in.readInt();
        formattedName = in.readString();
        Color = in.readString();
    }

    /**
     * An empty category is created so getEventName has a non-null categoryEntity to ask for its
     * id.
     */
    public MaintenanceEventEntity() {
        isHeader = false;
        currentDate = new Date();
        formattedName = "";
        categoryEntity = new MaintenanceCategoryEntity();

    }

    /**
     * Copies selected fields from another event; categoryEntity becomes the rebuilt object from
     * getCategoryEntity, Name takes that category's formatted name, and fields not assigned here
     * (such as idCat, Color, ExpiryDate, IsRead) keep their defaults while currentDate is reset to
     * now.
     */
    public MaintenanceEventEntity(Context context, MaintenanceEventEntity event) {
        isHeader = false;
        currentDate = new Date();
        formattedName = "";
        this.categoryEntity = event.getCategoryEntity();
        this.vehicleEntity = event.getVehicleEntity();

        this.Type = event.getType();
        this.OdometerReading = event.getOdometerReading();
        this.OdometerThreshold = event.getOdometerThreshold();
        this.DaysThreshold = event.getDaysThreshold();
        this.SendReminder = event.isSendReminder();
        this.Description = event.getDescription();

        this.Id = event.getId();
        this.setFormattedDate(event.getFormattedDate());
        this.Name = event.getCategoryEntity().getFormattedName();
        this.ExpiryFlag = event.getExpiryFlag();
        this.ThresholdFlag = event.getThresholdFlag();
        this.Status = event.getStatus();
        this.DateThreshold = event.getDateThreshold();

    }

    private boolean isValidEvent(String eventName) {
        return categoryEntity != null &&
                categoryEntity.getName() != null &&
                categoryEntity.getName().equalsIgnoreCase(eventName);

    }
    /**
     * Parse the json.
     *
     * @param payload The json
     */
    private void parseJSON(JsonObject payload) {
        OdometerReading = JsonFieldReader.readInt(payload, "OdometerReading");
        OdometerThreshold = JsonFieldReader.readInt(payload, "OdometerThreshold");
        Type = JsonFieldReader.readInt(payload, "Type");
        SendReminder = JsonFieldReader.readBoolean(payload, "SendReminder");
        Description = JsonFieldReader.readString(payload, "Description");
        DaysThreshold = JsonFieldReader.readInt(payload, "DaysThreshold");
        Id = JsonFieldReader.readInt(payload, "Id");
        Status = JsonFieldReader.readInt(payload, "Status");
        // JSON read flags are stored as ints: "IsRead" true gives ExpiryFlag 1, "IsThresholdRead"
        // true gives ThresholdFlag 1, otherwise 0.
        ExpiryFlag = JsonFieldReader.readBoolean(payload, "IsRead") ? 1 : 0;
        ThresholdFlag = JsonFieldReader.readBoolean(payload, "IsThresholdRead") ? 1 : 0;

        String expiryDateString = JsonFieldReader.readString(payload, "ExpiryDate");
        // Sets both ExpiryDate and formattedDate from the one string.
        setDateFormat(expiryDateString);


        String thresholdDateString = JsonFieldReader.readString(payload, "DateThreshold");
        // Uses the same input pattern as the expiry date; if parsing throws, the assignment is
        // skipped and DateThreshold keeps its previous value.
        SimpleDateFormat fmtIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try{
            DateThreshold = fmtIn.parse(thresholdDateString);
        }
        catch (Exception e){}
    }


    /**
     * Parses the expiry date and stores its formatted form.
     *
     * @param data the expiry date of the event
     */
    private void setDateFormat(String data) {
        // Any exception, including a null or wrongly shaped string, clears both ExpiryDate and
        // formattedDate rather than leaving old values.
        try {
            SimpleDateFormat fmtIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // Output is day/month/year in the device locale, e.g. the fifth day of the third month
            // is written as 05/03 followed by the year.
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            ExpiryDate = fmtIn.parse(data);
            formattedDate = ExpiryDate == null ? "" : fmtOut.format(ExpiryDate);
        } catch (Exception e) {
            formattedDate = "";
            ExpiryDate = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is a contract with the Parcel constructor; adding a field means
        // adding it at the same position in both.
        dest.writeParcelable(categoryEntity, flags);
        dest.writeParcelable(vehicleEntity, flags);

        dest.writeByte((byte) (IsRead ? 1 : 0));
        // A null date is written as -1 so the reader can restore null.
        dest.writeLong(ExpiryDate != null ? ExpiryDate.getTime() : -1);
        dest.writeInt(OdometerReading);
        dest.writeInt(OdometerThreshold);
        dest.writeInt(Type);
        dest.writeByte((byte) (SendReminder ? 1 : 0));
        dest.writeString(Description);
        dest.writeInt(DaysThreshold);
        dest.writeLong(DateThreshold != null ? DateThreshold.getTime() : -1);
        dest.writeInt(Id);
        dest.writeString(formattedDate);
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeLong(currentDate != null ? currentDate.getTime() : -1);
        dest.writeString(Name);
        dest.writeInt(Status);
        dest.writeInt(ExpiryFlag);
        dest.writeInt(ThresholdFlag);
        dest.writeString(mainTitle);
        dest.writeString(secondaryTitle);
        dest.writeInt(eventImageId);
        dest.writeInt(this.eventStatus == null ? -1 : this.eventStatus.ordinal());
        dest.writeInt(idCat);
        dest.writeString(formattedName);
        dest.writeString(Color);
    }

    public String getFormattedName() {
        return formattedName;
    }

    public void setFormattedName(String formattedName) {
        this.formattedName = formattedName;
    }

    public int getExpiryFlag() {
        return ExpiryFlag;
    }

    public void setExpiryFlag(int expiryFlag) {
        ExpiryFlag = expiryFlag;
    }

    public int getThresholdFlag() {
        return ThresholdFlag;
    }

    public void setThresholdFlag(int thresholdFlag) {
        ThresholdFlag = thresholdFlag;
    }

    public int getStatus() {
        return Status;
    }

    public String getDescription() {
        return Description;
    }

    public int getOdometerReading() {
        return OdometerReading;
    }

    public int getDaysThreshold() {
        return DaysThreshold;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public Date getDateThreshold() {
        return DateThreshold;
    }

    public void setDateThreshold(Date dateThreshold) {
        DateThreshold = dateThreshold;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isRead() {
        return IsRead;
    }

    public void setRead(boolean read) {
        IsRead = read;
    }

    /**
     * Returns a new object on each call holding only idCat, Color and formattedName, so changing
     * it does not change this event, and setCategoryEntity does not affect what this returns.
     */
    public MaintenanceCategoryEntity getCategoryEntity() {
        MaintenanceCategoryEntity tcategoryEntity = new MaintenanceCategoryEntity();
        tcategoryEntity.setId(idCat);
        tcategoryEntity.setColor(Color);
        tcategoryEntity.setFormattedName(formattedName);

        return tcategoryEntity;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public int getIdCat() {
        return idCat;
    }

    public void setIdCat(int idCat) {
        this.idCat = idCat;
    }

    public void setCategoryEntity(MaintenanceCategoryEntity categoryEntity) {
        this.categoryEntity = categoryEntity;
    }

    public VehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    public void setVehicleEntity(VehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }



    public Date getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        ExpiryDate = expiryDate;
    }

    /**
     * Status 2 means completed; with Status 1, ExpiryFlag 0 means upcoming and ExpiryFlag 1 means
     * current.
     */
    public boolean isCompleted() {
        return Status == 2;
    }

    public boolean isUpcoming() {
        return ExpiryFlag == 0 && Status == 1;
    }

    public boolean isCurrent() {
        return ExpiryFlag == 1 && Status == 1;
    }

    /**
     * Returns whole days from currentDate to DateThreshold counting the current day, or 0 when
     * there is no threshold date or the count is not positive; currentDate must be set, as both
     * public constructors do.
     */
    public int getRemainingTillThresholdDays() {
        Date dateThreshold = getDateThreshold();
        if (dateThreshold == null) {
            return 0;
        }



        // E.g. a threshold 36 hours ahead gives 129,600,000 ms / 86,400,000 = 1, plus 1 = 2; a
        // threshold 10 hours in the past truncates to 0, plus 1 = 1, so it still returns 1.
        int remainingDays = daysBetween(currentDate.getTime(),
                dateThreshold.getTime());

        if (remainingDays > 0) {
            return remainingDays;
        }
        else {

            return 0;
        }
    }

    /**
     * Returns 0 unless the vehicle and its last tracking info are present and the computed
     * remainder is positive.
     */
    public int getRemainingTillThresholdMileage() {

        if (getVehicleEntity() != null && getVehicleEntity().getLastTrackingInfo() != null) {
            int trackingInfoMileage = getVehicleEntity().getLastTrackingInfo().getOdometer();

            // E.g. reading 15000, tracked odometer 12000 and threshold 1000 give 15000 - 12000 -
            // 1000 = 2000 remaining.
            int remaining = getOdometerReading() - trackingInfoMileage - getOdometerThreshold();

            if (remaining > 0) {
                return remaining;
            }

        }

        return 0;
    }

    // Whole days from d1 to d2, plus one
    private int daysBetween(long d1, long d2) {
        // 1000*60*60*24 = 86,400,000 fits in an int; the long division truncates toward zero
        // before the one is added.
        return (int) ((d2 - d1)/(1000*60*60*24) + 1);
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public void setSecondaryTitle(String secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }


    public String getEventName() {
        // Uses the stored categoryEntity's id, not idCat, so it can differ from the icon getters
        // when setCategoryEntity or setIdCat changed only one of them.
        return ServiceIcons.getLocalizedString(categoryEntity.getId());
    }




    public int getEventImageId() {
        // Both image getters overwrite eventImageId with a lookup on idCat, so a value from
        // setEventImageId lasts only until the next call, and whichever getter ran last decides
        // what is parcelled.
        eventImageId = ServiceIcons.getServiceIconRes(getCategoryEntity().getId());

        return eventImageId;
    }
    public int getImageId() {
        eventImageId = ServiceIcons.getServiceMarkerRes(getCategoryEntity().getId());

        return eventImageId;
    }

    public void setEventImageId(int eventImageResID) {
        this.eventImageId = eventImageResID;
    }

    public FillState getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(FillState eventStatus) {
        this.eventStatus = eventStatus;
    }

    /*
    Getters & Setters
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getOdometerThreshold() {
        return OdometerThreshold;
    }

    public void setOdometerThreshold(int odometerThreshold) {
        OdometerThreshold = odometerThreshold;
    }

    public boolean isSendReminder() {
        return SendReminder;
    }

    public void setSendReminder(boolean sendReminder) {
        SendReminder = sendReminder;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDaysThreshold(int daysThreshold) {
        DaysThreshold = daysThreshold;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setOdometerReading(int odometerReading) {
        OdometerReading = odometerReading;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * vehicleId is neither read from JSON nor parcelled, so it is lost after a Parcel round trip.
     */
    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        // Lists every field for logging, including vehicleId, which writeToParcel does not write.
        return "MaintenanceEventEntity{" +
                "Id=" + Id +
                ", categoryEntity=" + categoryEntity +
                ", vehicleEntity=" + vehicleEntity +
                ", IsRead=" + IsRead +
                ", ExpiryDate=" + ExpiryDate +
                ", OdometerReading=" + OdometerReading +
                ", OdometerThreshold=" + OdometerThreshold +
                ", Type=" + Type +
                ", SendReminder=" + SendReminder +
                ", Description='" + Description + '\'' +
                ", DaysThreshold=" + DaysThreshold +
                ", DateThreshold=" + DateThreshold +
                ", formattedDate='" + formattedDate + '\'' +
                ", isHeader=" + isHeader +
                ", currentDate=" + currentDate +
                ", Name='" + Name + '\'' +
                ", Status=" + Status +
                ", ExpiryFlag=" + ExpiryFlag +
                ", ThresholdFlag=" + ThresholdFlag +
                ", mainTitle='" + mainTitle + '\'' +
                ", secondaryTitle='" + secondaryTitle + '\'' +
                ", eventImageId=" + eventImageId +
                ", eventStatus=" + eventStatus +
                ", vehicleId=" + vehicleId +
                ", idCat=" + idCat +
                ", Color='" + Color + '\'' +
                ", formattedName='" + formattedName + '\'' +
                '}';
    }
}
