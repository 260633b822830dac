/*
 * Holds one document record: its id, name, description and file details, plus an expiry date kept
 * both as a Date and as display text. loadJson accepts either the record itself or a wrapper whose
 * Documents array holds it. parseJSON then fills the fields, deriving formattedDate from the
 * parsed expiry. equals and hashCode identify instances by id alone. Instances travel through
 * Parcels in a fixed field order shared by writeToParcel and the Parcel constructor.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DocumentEntity extends RouteItem implements Parcelable {

    private int id;
    private int vehicleId;
    private int driverId;
    private String name;
    private String description;
    /**
     * Null when the payload's ExpiryDate could not be parsed, or when the parceled time was not
     * positive.
     */
    private Date expiryDate;
    /**
     * As parseJSON sets it, this is the day/month/year text of expiryDate, or an empty string when
     * there is no expiry.
     */
    private String formattedDate;
    private String fileName;
    private String fileExtension;
    private String fileUrl;

    /**
     * Overwrites every field except vehicleId and driverId, which only their setters change.
     */
    private void parseJSON(JsonObject jPayload) {
        this.id = JsonFieldReader.getInt(jPayload, "Id");
        this.name = JsonFieldReader.getString(jPayload, "Name");
        this.description = JsonFieldReader.getString(jPayload, "Description");
        String expDate = JsonFieldReader.getString(jPayload, "ExpiryDate");
        // Any parsing failure lands in the catch, including a null string reaching parse. The
        // catch resets both date fields and lets the file fields below still load.
        try {
            // Both formatters are built per call, so no SimpleDateFormat is shared between calls.
            // The input is read in the device's default time zone, and parse(String) ignores
            // trailing text such as fractional seconds after the seconds field.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            SimpleDateFormat complexDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            this.expiryDate = formatter1.parse(expDate);
            // Reorders the parsed year-month-day into day/month/year with slashes and drops the
            // time of day.
            this.formattedDate = (expiryDate == null) ? "" : complexDateFormat.format(expiryDate);
        } catch (Exception e) {
            Logger.error("error parse json in document entity :" + e.getMessage());
            this.expiryDate = null;
            this.formattedDate = "";
        }
        this.fileName = JsonFieldReader.getString(jPayload, "FileName");
        this.fileExtension = JsonFieldReader.getString(jPayload, "FileExtension");
        this.fileUrl = JsonFieldReader.getString(jPayload, "FileUrl");
    }

    public DocumentEntity() {
    }

    /**
     * Copies every field except vehicleId and driverId, which stay 0. The expiry Date object is
     * shared with the source rather than cloned, so mutating it through one instance affects both.
     */
    public DocumentEntity(DocumentEntity docEntity) {
        this.name = docEntity.getName();
        this.description = docEntity.getDescription();
        this.expiryDate = docEntity.getExpiryDate();
        this.fileName = docEntity.getFileName();
        this.fileExtension = docEntity.getFileExtension();
        this.fileUrl = docEntity.getFileUrl();
        this.formattedDate = docEntity.getFormattedDate();
        this.id = docEntity.getId();
    }

    @Override
    public void loadJson(JsonElement element) {

        if (JsonFieldReader.isNull(element)) return;
        JsonObject jPayload = element.getAsJsonObject();
        // A payload wrapping records in a Documents array is unwrapped to its first element, and
        // later elements are ignored. An empty array leaves the wrapper object itself to be
        // parsed.
        if (jPayload.has("Documents")) {
            JsonArray jArray = JsonFieldReader.getArray(jPayload, "Documents");
            if (!JsonFieldReader.isEmpty(jArray)) {
                jPayload = JsonFieldReader.getObject(jArray, 0);
            }
        }
        parseJSON(jPayload);
    }

    public int getId() {
        return this.id;
    }

    public int getVehicleId() {
        return this.vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getDriverId() {
        return this.driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFileExtension() {
        return this.fileExtension;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFormattedDate() {
        return StringUtils.safeString(this.formattedDate);
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    @Override
    public String toString() {
        return "DocumentEntity{" +
                "id=" + id +
                ", vehicleId=" + vehicleId +
                ", driverId=" + driverId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", expiryDate=" + expiryDate +
                ", formattedDate='" + formattedDate + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileExtension='" + fileExtension + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }

    /**
     * Reads in the order writeToParcel writes. A stored time of 0 or less leaves expiryDate null,
     * matching the 0 written for a null date. vehicleId and driverId are not in the parcel and
     * come back as 0.
     */
    protected DocumentEntity(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        long d = in.readLong();
        if (d > 0) {
            this.expiryDate = d > 0 ? new Date(d) : null;
        }
        this.fileName = in.readString();
        this.fileExtension = in.readString();
        this.fileUrl = in.readString();
        this.id = in.readInt();
        this.formattedDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(StringUtils.safeString(this.name));
        dest.writeString(StringUtils.safeString(this.description));
        // A null expiry is encoded as 0, the value the Parcel constructor maps back to null.
        dest.writeLong(this.expiryDate == null ? 0 : this.expiryDate.getTime());
        dest.writeString(StringUtils.safeString(this.fileName));
        dest.writeString(StringUtils.safeString(this.fileExtension));
        dest.writeString(StringUtils.safeString(this.fileUrl));
        dest.writeInt(this.id);
        dest.writeString(this.formattedDate);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // The exact class is required, so a subclass instance never equals a DocumentEntity.
        // Beyond that only id is compared, so two records with different names but the same id are
        // equal.
        if (o != null && o.getClass() == DocumentEntity.class) {
            final DocumentEntity that = (DocumentEntity) o;
            if (this.getId() == that.getId()) {
                result = true;
            }
        }
        return result;
    }


    @Override
    public int hashCode() {
        // Hashes only id, matching equals. With seed 17 and multiplier 37 the result is 17*37 +
        // id, so id 5 gives 634.
        final HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(this.getId());
        return builder.toHashCode();

    }

    public static final Creator<DocumentEntity> CREATOR = new Creator<DocumentEntity>() {
        @Override
        public DocumentEntity createFromParcel(Parcel in) {
            return new DocumentEntity(in);
        }

        @Override
        public DocumentEntity[] newArray(int size) {
            return new DocumentEntity[size];
        }
    };


}
