/*
 * Models the signed-in user. loadJson takes a login response, keeps its access and refresh tokens,
 * decodes the access token's claims with TokenDecoder and reads each profile field from those
 * claims. getJson writes the flat result back out, so loadLocalJson can later restore it without
 * decoding again. The role, driver id, vehicle count and device flag then drive the boolean
 * helpers callers use to decide what the user may see.
 */
package com.brimebex.connectedcar.entities;

import android.text.TextUtils;

import com.brimebex.connectedcar.config.TokenDecoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

public class User extends RouteItem {
    private static final String KEY_SUB = "sub";
    private static final String KEY_IS_DEVICE_EXIST = "isDeviceExists";



    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_GIVEN_NAME = "given_name";
    private static final String KEY_FAMILY_NAME = "family_name";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_DEFAULT_PAGE = "default_page";
    private static final String KEY_DRIVER_ID = "driver_id";
    private static final String KEY_ROLE_ID = "role_id";
    private static final String KEY_VEHICLE_COUNT = "vehicle_count";
    private static final String KEY_USER_TYPE = "IsSecondaryHouseHolder";


    private String id;
    private String givenName;
    private String familyName;
    private String phoneNumber;
    private String accessToken;
    /**
     * Claims of the last decoded access token. Only loadJson and getDefaultPage(JsonObject) read
     * it, and getJson does not store it, so it stays null after loadLocalJson restores a new
     * object without falling back to loadJson.
     */
    private JsonObject decodedToken;
    private String email;
    private int roleID;
    private String defaultPage;
    private String refreshToken;
    private int vehicleCount;
    /**
     * Defaults to an empty string, so canDrive returns false before any load.
     */
    private String driverId = "";
    private String userImageUrl = "";
    /**
     * Holds the text form of the device flag; isDeviceExists() compares it with the exact,
     * case-sensitive string True.
     */
    private String isDeviceExists = "";
    private String IsSecondaryHouseHolder = "";


    public User() {
    }

    public String getId() {

        return id;
    }

    public String getGivenName() {
        return givenName;
    }

    /**
     * Returns an empty string instead of null or blank, so callers can concatenate the result
     * directly.
     */
    public String getFamilyName() {
        if (!TextUtils.isEmpty(familyName)) {
            return familyName;
        } else {
            return "";
        }
    }


    public String getPhoneNumber() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        } else {
            return "";
        }

    }

    public String getAccessToken() {
        return accessToken;
    }


    public String getEmail() {
        return email;
    }

    public int getRoleID() {
        return roleID;
    }

    /**
     * Falls back to Dashboard when no default page was loaded. isMap reads the field itself, so it
     * is false in that case too.
     */
    public String getDefaultPage() {
        if (TextUtils.isEmpty(defaultPage)) {
            return "Dashboard";
        } else {
            return defaultPage;
        }

    }

    public String getDriverId() {
        return driverId;
    }


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * Returns empty only when both parts are empty; otherwise it joins the two fields with one
     * space, whatever the other part holds.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(familyName) && TextUtils.isEmpty(givenName)) {
            return "";
        } else {
            return givenName + " " + familyName;
        }

    }

    /**
     * Replaces givenName and returns the joined name only when some name part was already set. On
     * an object with no name it changes nothing and returns an empty string.
     */
    public String setFullName(String givenName) {
        if (TextUtils.isEmpty(this.givenName) && TextUtils.isEmpty(familyName)) {
            return "";
        } else {
            this.givenName = givenName;
            return this.givenName + " " + this.familyName;
        }

    }

    /**
     * Expects the login response; a null element leaves the object unchanged.
     */
    @Override
    public void loadJson(JsonElement jsonElement) {
        if (JsonFieldReader.isNull(jsonElement)) {
            return;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // Tokens are taken only when the response carries access_token. A decoding failure is
        // logged and leaves decodedToken as it was, so the claim reads below see the previous
        // claims, or null on a new object.
        if (jsonObject.has(KEY_ACCESS_TOKEN)) {
            accessToken = JsonFieldReader.getString(jsonObject, KEY_ACCESS_TOKEN);
            refreshToken = JsonFieldReader.getString(jsonObject, KEY_REFRESH_TOKEN);
            try {
                decodedToken = new TokenDecoder(accessToken).getClaims().getAsJsonObject();
            } catch (Exception e) {
                Logger.log(User.class.getName(), String.valueOf(e.getMessage()));
            }
        }
        Logger.log("user json token present :" + (accessToken != null));
        id = JsonFieldReader.getString(decodedToken, KEY_SUB);
        // A default_page in the response body overrides the one in the claims; see
        // getDefaultPage(JsonObject).
        defaultPage = getDefaultPage(jsonObject);
        givenName = JsonFieldReader.getString(decodedToken, KEY_GIVEN_NAME);
        familyName = JsonFieldReader.getString(decodedToken, KEY_FAMILY_NAME);
        IsSecondaryHouseHolder = JsonFieldReader.getString(decodedToken, KEY_USER_TYPE);
        phoneNumber = JsonFieldReader.getString(decodedToken, KEY_PHONE_NUMBER);
        email = JsonFieldReader.getString(decodedToken, KEY_EMAIL);

        // Claims carry the vehicle count and the role as strings, so they are converted here. An
        // empty value keeps the previous number. A non-numeric one makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch.
        String count = JsonFieldReader.getString(decodedToken, KEY_VEHICLE_COUNT);
        if (StringUtils.isNotEmpty(count)) {
            vehicleCount = Integer.valueOf(count);
        }

        String roleId = JsonFieldReader.getString(decodedToken, KEY_ROLE_ID);
        if (StringUtils.isNotEmpty(roleId)) {
            roleID = Integer.valueOf(roleId);
        }

        isDeviceExists = JsonFieldReader.getString(decodedToken, KEY_IS_DEVICE_EXIST);
        Logger.log("is device exist :"+isDeviceExists);
        driverId = JsonFieldReader.getString(decodedToken, KEY_DRIVER_ID);

        // Setting a missing flag to an empty string keeps isDeviceExists() from calling equals on
        // null.
        if (StringUtils.isEmpty(isDeviceExists)) {
            isDeviceExists = "";
        }
        userImageUrl = JsonFieldReader.getString(decodedToken, "picture");

    }

    /**
     * Tests presence with get rather than has. A key mapped to a JSON null still returns a
     * non-null JsonNull, so it wins over the claims value.
     */
    private String getDefaultPage(JsonObject jsonObject) {

        if (jsonObject.get(KEY_DEFAULT_PAGE) != null) {
            return JsonFieldReader.getString(jsonObject, KEY_DEFAULT_PAGE);
        } else {
            return JsonFieldReader.getString(decodedToken, KEY_DEFAULT_PAGE);
        }
    }

    /**
     * Restores the flat object written by getJson. A missing sub or a role id of 0 means the
     * element is not in that form, so it is handed to loadJson as a login response instead.
     */
    public void loadLocalJson(JsonElement jsonElement) {
        if (JsonFieldReader.isNull(jsonElement)) {
            return;
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        id = JsonFieldReader.getString(jsonObject, KEY_SUB);
        roleID = JsonFieldReader.getInt(jsonObject, KEY_ROLE_ID);
        if (StringUtils.isEmpty(id) || roleID == 0) {
            loadJson(jsonElement);
            return;
        }
        accessToken = JsonFieldReader.getString(jsonObject, KEY_ACCESS_TOKEN);
        refreshToken = JsonFieldReader.getString(jsonObject, KEY_REFRESH_TOKEN);
        givenName = JsonFieldReader.getString(jsonObject, KEY_GIVEN_NAME);
        familyName = JsonFieldReader.getString(jsonObject, KEY_FAMILY_NAME);
        phoneNumber = JsonFieldReader.getString(jsonObject, KEY_PHONE_NUMBER);
        email = JsonFieldReader.getString(jsonObject, KEY_EMAIL);
        defaultPage = JsonFieldReader.getString(jsonObject, KEY_DEFAULT_PAGE);
        driverId = JsonFieldReader.getString(jsonObject, KEY_DRIVER_ID);

        // Here vehicle_count and role_id are read as numbers, because getJson writes them with
        // addProperty(String, Number).
        vehicleCount = JsonFieldReader.getInt(jsonObject, KEY_VEHICLE_COUNT);
        userImageUrl = JsonFieldReader.getString(jsonObject, "picture");
        isDeviceExists = JsonFieldReader.getString(jsonObject, KEY_IS_DEVICE_EXIST);
        IsSecondaryHouseHolder = JsonFieldReader.getString(jsonObject, KEY_USER_TYPE);

    }


    /**
     * Writes the same keys loadLocalJson reads, with role and vehicle count as numbers.
     * decodedToken is not included, so a restored user keeps only these fields.
     */
    public String getJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(KEY_SUB, id);
        jsonObject.addProperty(KEY_ACCESS_TOKEN, accessToken);
        jsonObject.addProperty(KEY_REFRESH_TOKEN, refreshToken);
        jsonObject.addProperty(KEY_GIVEN_NAME, givenName);
        jsonObject.addProperty(KEY_FAMILY_NAME, familyName);
        jsonObject.addProperty(KEY_PHONE_NUMBER, phoneNumber);
        jsonObject.addProperty(KEY_EMAIL, email);
        jsonObject.addProperty(KEY_DEFAULT_PAGE, defaultPage);
        jsonObject.addProperty(KEY_VEHICLE_COUNT, vehicleCount);
        jsonObject.addProperty(KEY_DRIVER_ID, driverId);
        jsonObject.addProperty("picture", userImageUrl);
        jsonObject.addProperty(KEY_IS_DEVICE_EXIST, isDeviceExists);
        jsonObject.addProperty(KEY_USER_TYPE, IsSecondaryHouseHolder);
        jsonObject.addProperty(KEY_ROLE_ID, roleID);

        return jsonObject.toString();
    }


    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    /**
     * A vehicle count of 0, which is the default when no count was loaded, means no vehicles.
     */
    public boolean hasVehicles() {
        return vehicleCount > 0;
    }

    public boolean isMap() {
        return "Map".equals(defaultPage);
    }

    public boolean canDrive() {
        return !TextUtils.isEmpty(driverId);
    }

    /**
     * The three role checks compare roleID with fixed numbers. The unset value 0 matches none of
     * them.
     */
    public boolean isDriver() {
        return roleID == 4;
    }

    public boolean isHouseHolder() {
        return roleID == 3;
    }

    public boolean isRider() {
        return roleID == 5;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setIsDeviceExists(String isDeviceExists) {
        this.isDeviceExists = isDeviceExists;
    }

    public Boolean isDeviceExists() {
        return isDeviceExists.equals("True");
    }

    public String getIsSecondaryHouseHolder() {
        return IsSecondaryHouseHolder;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", givenName='" + givenName + '\'' +
                ", familyName='" + familyName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", decodedToken=" + decodedToken +
                ", email='" + email + '\'' +
                ", roleID=" + roleID +
                ", defaultPage='" + defaultPage + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", vehicleCount=" + vehicleCount +
                ", driverId='" + driverId + '\'' +
                ", userImageUrl='" + userImageUrl + '\'' +
                '}';
    }
}
