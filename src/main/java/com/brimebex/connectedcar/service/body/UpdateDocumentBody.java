/*
 * Holds a document update as a plain mutable object whose getters and setters pass each value
 * through unchanged. DriverDocumentService.UpdateDocument sends it as the body of its PUT request.
 */
package com.brimebex.connectedcar.service.body;

public class UpdateDocumentBody {

    /**
     * All fields have package access and no initial values, so any string left unset stays null
     * and Id stays 0.
     */
    String Description;
    String ExpiryDate;
    String FileExtension;
    String FileStream;
    int Id;
    String Name;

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

    public int getId() {
        return Id;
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

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }
}
