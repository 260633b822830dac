/*
 * Holds one attachment, an image bitmap plus string data and an extension, and lets it cross
 * Android component boundaries as a Parcelable. writeToParcel writes the five fields in a fixed
 * order and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.brimebex.connectedcar.attachments;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AttachmentEntity implements Parcelable {

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild instances
     * when unparceling.
     */
    public static final Creator<AttachmentEntity> CREATOR = new Creator<AttachmentEntity>() {
        @Override
        public AttachmentEntity createFromParcel(Parcel source) {
            return new AttachmentEntity(source);
        }

        @Override
        public AttachmentEntity[] newArray(int size) {
            return new AttachmentEntity[size];
        }
    };
    private int kind;
    private String name;
    private Bitmap imageBitmap;
    private String stream;
    private String extension;

    public AttachmentEntity() {

    }

    /**
     * Reads must mirror writeToParcel exactly: int, string, parcelable bitmap, string, string;
     * adding or reordering a field on one side only would shift every later read.
     */
    protected AttachmentEntity(Parcel in) {
        kind = in.readInt();
        name = in.readString();
        // The Bitmap class loader lets readParcelable rebuild the bitmap; a null bitmap written
        // earlier comes back as null.
        imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        stream = in.readString();
        extension = in.readString();
    }

    public String getExtension() {
        return extension;
    }

    public String getStream() {
        return stream;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are flagged in the parceled
        // content.
        return 0;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }


    @Override
    public String toString() {
        // kind is left out of the text form.
        return "AttachmentEntity{" +
                "Name='" + name + '\'' +
                ", ImageBitmap=" + imageBitmap +
                ", AttachmentStream='" + stream + '\'' +
                ", AttachmentExtension='" + extension + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(name);
        dest.writeParcelable(imageBitmap, flags);
        dest.writeString(stream);
        dest.writeString(extension);
    }
}
