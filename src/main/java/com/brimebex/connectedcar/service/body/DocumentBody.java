/*
 * Holds one document's name, description, expiry date, file content and file extension, all as
 * strings passed through getters and setters unchanged.
 */
package com.brimebex.connectedcar.service.body;

public class DocumentBody {

    /**
     * Fields are package-private rather than private, so other classes in this package can read or
     * write them without going through the accessors.
     */
    String Name;
    String Description;
    String ExpiryDate;
    String FileStream;
    String FileExtension;

    public String getDescription() {
        return Description;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public String getFileStream() {
        return FileStream;
    }

    public String getName() {
        return Name;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }

    public void setFileStream(String fileStream) {
        FileStream = fileStream;
    }

    public void setName(String name) {
        Name = name;
    }
}
