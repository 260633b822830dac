/*
 * Carries a user's profile update as fields that callers fill through setters; no code in the
 * class reads them back.
 */
package com.brimebex.connectedcar.service.body;

public class UserUpdateBody {

    String Address;

    String Email;

    /**
     * The id is held as a String here, while VehicleAssignmentBody and UpdateDocumentBody keep
     * their ids as int.
     */
    String Id;

    /**
     * Defaults to false until setUserImageUpdate sets it.
     */
    boolean IsUserImageUpdate;

    String Name;

    String UserImageExtension;

    String UserImageStream;

    public void setAddress(String address) {
        Address = address;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setUserImageExtension(String userImageExtension) {
        UserImageExtension = userImageExtension;
    }

    public void setUserImageStream(String userImageStream) {
        UserImageStream = userImageStream;
    }

    public void setUserImageUpdate(boolean userImageUpdate) {
        IsUserImageUpdate = userImageUpdate;
    }
}
