/*
 * Holds one user profile that loadJson reads from a JSON object, that moves between Android
 * components through the Parcel constructor and writeToParcel, and that header views show through
 * getTitle, getImageUrl and getRole. loadJson fills the scalar fields and rebuilds the alert and
 * configuration lists, naming each alert from a configuration map that DatabaseTasks supplies. It
 * also flattens the vehicle id array into a comma-separated string, which getListVehicleIds parses
 * back. Several flags are kept as int 1 or 0 and read through boolean helpers. Equality and hash
 * code rest on id alone, so two instances with the same id count as one user in sets and maps.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.ProfileHeader;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.contract.BaseView;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UserEntity extends RouteItem implements Parcelable, ProfileHeader.HeaderData {
    /**
     * Rebuilds instances from a parcel through the protected constructor; newArray only allocates
     * an array whose slots are null.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
    /**
     * These three flags are stored as 1 or 0, and canDrive() and isSelected() test for exactly 1,
     * so any other value reads as false. IsAppUser starts at 1, so a user counts as an app user
     * unless loadJson or setIsAppUser says otherwise.
     */
    int canDrive = 0;
    private int isSelected = 0;
    private int IsAppUser = 1;
    String email;
    String fullName;
    String firstName;
    String lastName;

    String phoneNumber;
    /**
     * Holds 1 when the JSON IsLockedOut flag is true and 0 otherwise; getIsLockedOut and
     * getLockedOut both return it.
     */
    int isLockedOut;

    String userImageUrl;
    String userImageStream;
    String userImageExtension;

    int id;
    int inviterId;

    String address;
    String username;
    String roleName;

    int roleId;


    /**
     * Built from the JSON VehicleAlertSettings array, while userAlertSettings comes from
     * AlertSettings; both hold UserAlertEntity items whose display names come from the same
     * configuration map.
     */
    List<UserAlertEntity> VehicleAlertSettings;


    List<UserConfigurationEntity> configuration;


    int imageId;
    // Comma-separated vehicle ids
    String vehiclesId;
    List<UserAlertEntity> userAlertSettings;
    String licenceNo;

    public UserEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. A list that was written as null comes back as null
     * through createTypedArrayList.
     */
    protected UserEntity(Parcel in) {
        id = in.readInt();
        inviterId = in.readInt();
        username = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        address = in.readString();
        roleId = in.readInt();
        roleName = in.readString();
        isLockedOut = in.readInt();
        userImageExtension = in.readString();
        userImageStream = in.readString();
        userImageUrl = in.readString();
        VehicleAlertSettings = in.createTypedArrayList(UserAlertEntity.CREATOR);
        configuration = in.createTypedArrayList(UserConfigurationEntity.CREATOR);
        imageId = in.readInt();
        canDrive = in.readInt();
        licenceNo = in.readString();
        isSelected = in.readInt();
        IsAppUser = in.readInt();
        vehiclesId = in.readString();
        userAlertSettings = in.createTypedArrayList(UserAlertEntity.CREATOR);
    }

    public boolean canDrive() {
        return canDrive == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (UserEntity.class == obj.getClass()) {
            UserEntity other = (UserEntity) obj;
            if (this.getId() == other.getId()) return true;
        }
        return false;
    }

    public String getAddress() {
        return address;
    }


    public int getCanDrive() {
        return canDrive;
    }

    public List<UserConfigurationEntity> getConfiguration() {
        return configuration;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Builds the number from the stored digits and the fixed prefix 966, choosing by the session
     * language code. For example, with "ar" the digits 123 give 966123+, and any other language
     * gives +966123.
     */
    public String getFormattedPhoneNumber() {
        // In Arabic the plus sign is placed after the number
        return UserSession.getInstance().getLanguage().equals("ar") ? "966" + getPhoneNumber() + "+" : "+966" + getPhoneNumber();
    }

    /**
     * Joins first and last name with a space and trims the result, so a missing last name leaves
     * no trailing space. It ignores the fullName field read from JSON, which getInvitedName
     * returns instead.
     */
    public String getFullName() {
        return (firstName + " " + lastName).trim();
    }

    /**
     * Falls back to getRoleNameHouseHolder only when both names are blank after trimming. The
     * returned name is not trimmed, so a first name of Sam with an empty last name comes back as
     * "Sam " with a trailing space.
     */
    public String getFullName(Context context) {
        String fullName = firstName + " " + lastName;
        if (TextUtils.isEmpty(fullName.trim())) {
            fullName = getRoleNameHouseHolder(context);

        }
        return fullName;
    }

    public int getId() {
        return id;
    }

    /**
     * Picks the placeholder drawable by roleId: 3 gives profile_householder, 4 gives
     * profile_driver, and any other value, including 0, gives profile_riders.
     */
    public int getImage() {
        if (roleId == 3) {
            return R.drawable.profile_householder;
        } else if (roleId == 4) {
            return R.drawable.profile_driver;
        } else {
            return R.drawable.profile_riders;
        }
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    public int getImagePlaceholder() {
        return R.drawable.ic_round_user_placeholder;
    }

    @Override
    public String getImageUrl() {
        return getUserImageUrl();
    }

    /**
     * Returns the FullName value set by loadJson or setFullName, not the joined names that
     * getFullName builds.
     */
    public String getInvitedName() {
        return fullName;
    }

    public int getInviterId() {
        return inviterId;
    }

    public int getIsAppUser() {
        return IsAppUser;
    }

    public int getIsLockedOut() {
        return isLockedOut;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    /**
     * Parses vehiclesId back into integers, returning null rather than an empty list when the
     * string is null or empty. String.split drops trailing empty strings, so the "5,9," form that
     * loadJson writes yields [5, 9]. Any part that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public List<Integer> getListVehicleIds() {
        if (TextUtils.isEmpty(vehiclesId)) return null;
        List<String> vehicleIdsStr = new ArrayList<String>(Arrays.asList(vehiclesId.split(",")));
        List<Integer> vehicleIds = new ArrayList<>();
        for (int i = 0; i < vehicleIdsStr.size(); i++) {
            vehicleIds.add(Integer.parseInt(vehicleIdsStr.get(i)));
        }
        return vehicleIds;
    }

    public int getLockedOut() {
        return isLockedOut;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getRole(Context context) {
        return getRoleValidated(context);
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Decides from this entity's own roleId, unlike getRoleValidated: 3 gives the householder
     * label and anything else gives the not-available label.
     */
    public String getRoleNameHouseHolder(Context context) {
        return getRoleId() == 3 ? context.getString(R.string.HHDH_Gen_lbl_user_role_householder) : context.getString(R.string.Gen_Gen_lbl_not_available);
    }

    /**
     * Ignores this entity's roleId and asks UserSession.isHouseholder, so every user shown in the
     * same session gets the same label: the householder label when that check is true, otherwise
     * the not-available label.
     */
    public String getRoleValidated(Context context) {
        if (UserSession.isHouseholder()) {
            return context.getString(R.string.HHDH_Gen_lbl_user_role_householder);
        } else {
            return context.getString(R.string.Gen_Gen_lbl_not_available);
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getTitle() {
        String fullName = firstName + " " + lastName;
        if (TextUtils.isEmpty(fullName.trim())) {
            fullName = ConnectedCar.getInstance().getString(R.string.HHDH_Gen_lbl_user_role_householder);

        }
        return fullName;
    }

    public List<UserAlertEntity> getUserAlertSettings() {
        return userAlertSettings;
    }

    public String getUserImageExtension() {
        return userImageExtension;
    }

    public String getUserImageStream() {
        return userImageStream;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Like getFullName(Context), but takes strings from the view's base activity and trims the
     * result, so a user with only a first name gets no trailing space.
     */
    public String getValidatedFullName(BaseView baseView) {
        String fullName = firstName + " " + lastName;
        if (TextUtils.isEmpty(fullName.trim())) {
            if (roleId == 3) {
                fullName = baseView.getBaseActivity().getString(R.string.HHDH_Gen_lbl_user_role_householder);
            } else {
                fullName = baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_not_available);
            }

        }
        return fullName.trim();
    }

    public List<UserAlertEntity> getVehicleAlertSettings() {
        return VehicleAlertSettings;
    }

    public String getVehiclesId() {
        return vehiclesId;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public boolean isAppUser() {
        return IsAppUser == 1;
    }

    public boolean isSelected() {
        return isSelected == 1;
    }

    @Override
    public void loadJson(JsonElement entityElement) {
        if (entityElement == null) return;
        JsonObject object = entityElement.getAsJsonObject();
        JsonArray VehicleAlertSetting = JsonFieldReader.getArray(object, "VehicleAlertSettings");
        JsonArray AlertSetting = JsonFieldReader.getArray(object, "AlertSettings");
        JsonArray configurationArray = JsonFieldReader.getArray(object, "Configurations");
        JsonArray vehicleIds = JsonFieldReader.getArray(object, "VehicleIds");
        this.id = JsonFieldReader.getInt(object, "Id");
        this.inviterId = JsonFieldReader.getInt(object, "InviterId");
        this.username = JsonFieldReader.getString(object, "Username");
        this.firstName = JsonFieldReader.getString(object, "FirstName");
        this.fullName = JsonFieldReader.getString(object, "FullName");
        this.lastName = JsonFieldReader.getString(object, "LastName");
        this.email = JsonFieldReader.getString(object, "Email");
        this.phoneNumber = JsonFieldReader.getString(object, "PhoneNumber");
        this.address = JsonFieldReader.getString(object, "Address");
        this.roleId = JsonFieldReader.getInt(object, "RoleId");
        this.roleName = JsonFieldReader.getString(object, "RoleName");
        this.isLockedOut = JsonFieldReader.getBoolean(object, "IsLockedOut") ? 1 : 0;
        this.userImageExtension = JsonFieldReader.getString(object, "UserImageExtension");
        this.userImageStream = JsonFieldReader.getString(object, "UserImageStream");
        this.userImageUrl = JsonFieldReader.getString(object, "UserImageUrl");
        this.licenceNo = JsonFieldReader.getString(object, "LicenceNumber");
        this.canDrive = JsonFieldReader.getBoolean(object, "CanDrive") ? 1 : 0;

        // Creates fresh lists on every call, so a reload replaces the alert settings instead of
        // appending to them. Both getters also return non-null lists after loadJson, even when the
        // arrays are absent.
        VehicleAlertSettings = new ArrayList<>();
        userAlertSettings = new ArrayList<>();

        // Joins the ids with a comma after each one, so [5, 9] becomes "5,9,"; getListVehicleIds
        // relies on split dropping that last empty part.
        if (vehicleIds != null && vehicleIds.size() > 0) {
            List<Integer> vehicleIdList = new ArrayList<>();
            for (int i = 0; i < vehicleIds.size(); i++) {
                vehicleIdList.add(vehicleIds.get(i).getAsInt());
            }
            StringBuilder vehicleIdsStr = new StringBuilder();
            if (vehicleIdList.size() > 0) {
                for (int i = 0; i < vehicleIdList.size(); i++) {
                    vehicleIdsStr.append(String.valueOf(vehicleIdList.get(i))).append(",");
                }
                vehiclesId = vehicleIdsStr.toString();
            }
        }

        if (VehicleAlertSetting != null && VehicleAlertSetting.size() > 0) {

            // Looks up each alert's display name using its alert id as a string key; an id that is
            // not in the map gets an empty display name.
            Map alertId = DatabaseTasks.getConfigurationMap("AlertSettings");
            for (JsonElement vehicleAlertObj : VehicleAlertSetting) {
                UserAlertEntity vehicleAlert = new UserAlertEntity();
                vehicleAlert.loadJson(vehicleAlertObj);
                if (alertId.containsKey(String.valueOf(vehicleAlert.getAlertId())))
                    vehicleAlert.setDisplayName(alertId.get(String.valueOf(vehicleAlert.getAlertId())).toString());
                else
                    vehicleAlert.setDisplayName("");
                VehicleAlertSettings.add(vehicleAlert);
            }
        }

        if (AlertSetting != null && AlertSetting.size() > 0) {

            // Runs the same lookup as for VehicleAlertSettings, but the results go into
            // userAlertSettings.
            Map alertId = DatabaseTasks.getConfigurationMap("AlertSettings");
            for (JsonElement vehicleAlertObj : AlertSetting) {
                UserAlertEntity vehicleAlert = new UserAlertEntity();
                vehicleAlert.loadJson(vehicleAlertObj);
                if (alertId.containsKey(String.valueOf(vehicleAlert.getAlertId())))
                    vehicleAlert.setDisplayName(alertId.get(String.valueOf(vehicleAlert.getAlertId())).toString());
                else
                    vehicleAlert.setDisplayName("");
                userAlertSettings.add(vehicleAlert);
            }
        }


        // Reset on every call like the alert lists, so configuration is never null after loadJson.
        configuration = new ArrayList<>();

        if (configurationArray != null && configurationArray.size() > 0) {
            for (JsonElement configurationObject : configurationArray) {
                UserConfigurationEntity configurationEntity = new UserConfigurationEntity();
                configurationEntity.loadJson(configurationObject);
                configuration.add(configurationEntity);
            }
        }
        // Overwrites IsAppUser only when the key exists, so JSON without it keeps the default 1 or
        // the value already set.
        if (object.has("IsAppUser")) {
            this.IsAppUser = JsonFieldReader.getBoolean(object, "IsAppUser") ? 1 : 0;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCanDrive(int canDrive) {
        this.canDrive = canDrive;
    }

    public void setConfiguration(List<UserConfigurationEntity> configuration) {
        this.configuration = configuration;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setInviterId(int inviterId) {
        this.inviterId = inviterId;
    }

    public void setIsAppUser(int isAppUser) {
        IsAppUser = isAppUser;
    }

    public void setIsLockedOut(int isLockedOut) {
        this.isLockedOut = isLockedOut;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public void setLockedOut(int isLockedOut) {
        this.isLockedOut = isLockedOut;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Boolean form of setIsSelected: true stores 1 and false stores 0.
     */
    public void setSelected(boolean selected) {
        isSelected = selected ? 1 : 0;
    }

    public void setUserImageExtension(String userImageExtension) {
        this.userImageExtension = userImageExtension;
    }

    public void setUserImageStream(String userImageStream) {
        this.userImageStream = userImageStream;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVehicleAlertSettings(List<UserAlertEntity> vehicleAlertSettings) {
        VehicleAlertSettings = vehicleAlertSettings;
    }

    public void setVehiclesId(String vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

    @Override
    public String toString() {
        // Lists most fields for debugging; inviterId, fullName and vehiclesId are left out.
        return "UserEntity{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", address='" + address + '\'' +
                ", roleId=" + roleId +
                ", roleName='" + roleName + '\'' +
                ", isLockedOut=" + isLockedOut +
                ", userImageExtension='" + userImageExtension + '\'' +
                ", userImageStream='" + userImageStream + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                ", VehicleAlertSettings=" + VehicleAlertSettings +
                ", configuration=" + configuration +
                ", imageId=" + imageId +
                ", canDrive=" + canDrive +
                ", licenceNo='" + licenceNo + '\'' +
                ", isSelected=" + isSelected +
                ", IsAppUser=" + IsAppUser +
                ", userAlertSettings=" + userAlertSettings +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them, so a new field must be
        // added at the same position on both sides.
        dest.writeInt(id);
        dest.writeInt(inviterId);
        dest.writeString(username);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(address);
        dest.writeInt(roleId);
        dest.writeString(roleName);
        dest.writeInt(isLockedOut);
        dest.writeString(userImageExtension);
        dest.writeString(userImageStream);
        dest.writeString(userImageUrl);
        dest.writeTypedList(VehicleAlertSettings);
        dest.writeTypedList(configuration);
        dest.writeInt(imageId);
        dest.writeInt(canDrive);
        dest.writeString(licenceNo);
        dest.writeInt(isSelected);
        dest.writeInt(IsAppUser);
        dest.writeString(vehiclesId);
        dest.writeTypedList(userAlertSettings);
    }
}
