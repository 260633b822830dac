/*
 * Holds the signed-in user's session as a lazily created singleton. The User is cached in memory
 * and saved as JSON in shared preferences, and the RoleEntity is looked up through DatabaseTasks
 * by the user's role id the first time it is needed. The static role checks and token helpers go
 * through getInstance, so they see the same cached user and role until logout clears both.
 * Notification count, language and URLs live only in preferences and are read fresh on each call.
 */
package com.brimebex.connectedcar.session;

import android.content.Context;
import android.text.TextUtils;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.PreferenceHelper;
import d.f.a.utils.StringUtils;

public class UserSession {

    // Static variable reference of single_instance
    private static UserSession instance;
    private User user;
    private RoleEntity role;

    public static boolean isOfflineAllowed() {
        return true;
    }

    public static boolean isAvailable() {
        boolean condition = true;
        return condition;
    }
    // Static method to create instance of session Singleton class
    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();

        return instance;
    }

    /**
     * A stored "identityUrl" preference overrides the built-in auth URL, and the token and
     * revocation URLs append their paths to it: a base X gives X/connect/token.
     */
    public static String getIdentityUrl() {
        return PreferenceHelper.getString(ConnectedCar.getInstance(), "identityUrl", ConnectedCar.getAuthUrl());
    }

    public static String getTokenUrl() {
        return getIdentityUrl() + "/connect/token";
    }

    public static String getRevocationUrl() {
        return getIdentityUrl() + "/connect/revocation";
    }

    /**
     * Returns a localized label for role ids 3, 4 and 5 and the raw role name for any other id.
     * With no role or no name it returns an empty string. Householder is checked first, then
     * driver, then rider.
     */
    public static String getRoleName(Context mContext) {
        String roleName = "";
        Logger.log("get role name");
        if (UserSession.getInstance().getRole() != null && UserSession.getInstance().getRole().getName() != null) {
            roleName = UserSession.getInstance().getRole().getName();
            int id;
            if (isHouseholder()) {
                id = R.string.HHDH_Gen_lbl_user_role_householder;
                return mContext.getString(id);
            } else if (isDriver()) {
                id = R.string.Veh_Gen_lbl_driver;
                return mContext.getString(id);
            } else if (isRider()) {
                id = R.string.ApDr_Gen_lbl_user_rider;
                return mContext.getString(id);
            }
        }
        return roleName;
    }

    public static boolean isDriver() {
        // Expects a role to be present; getRoleName calls it only after checking that.
        return UserSession.getInstance().getRole().getId() == 4;
    }

    /**
     * A missing role counts as householder, while isRider treats a missing role as not a rider.
     */
    public static boolean isHouseholder() {
        RoleEntity roleEntity = UserSession.getInstance().getRole();
        if (roleEntity == null) {
            return true;
        }
        return UserSession.getInstance().getRole().getId() == 3;
    }

    public static boolean isRider() {
        RoleEntity roleEntity = UserSession.getInstance().getRole();
        if (roleEntity == null) {
            return false;
        }
        return UserSession.getInstance().getRole().getId() == 5;
    }

    public void reduceNotificationCount() {
        int notificationCount = PreferenceHelper.getInt(ConnectedCar.getInstance(), "notificationCount", 0);
        // Subtracts 20 but never goes below zero: 25 becomes 5, 12 becomes 0.
        notificationCount = notificationCount >= 20 ? notificationCount - 20 : 0;
        PreferenceHelper.putInt(ConnectedCar.getInstance(), "notificationCount", notificationCount);
    }

    /**
     * Keeps the user both in memory and as JSON under "user", and records its default page.
     */
    public void setUser(User user) {
        this.user = user;
        PreferenceHelper.putString(ConnectedCar.getInstance(), "user", user.getJson());
        setDefaultPage(user.getDefaultPage());
    }

    /**
     * Clearing the in-memory user and role makes the next getUser and getRole reload. The user
     * comes back from the now empty preference, which yields a blank User.
     */
    public void logout() {
        user = null;
        role = null;
        PreferenceHelper.putString(ConnectedCar.getInstance(), "user", "");
        PreferenceHelper.putInt(ConnectedCar.getInstance(), "NumDay", 0);
        PreferenceHelper.putBoolean(ConnectedCar.getInstance(), "isDeviceExpired", false);
        resetNotificationCount();
    }

    public void resetNotificationCount() {
        PreferenceHelper.putInt(ConnectedCar.getInstance(), "notificationCount", 0);
    }

    /**
     * Calling getUser first makes sure a user saved in preferences is loaded before the token is
     * read; the token is then prefixed with "bearer ".
     */
    public String getBearerToken() {
        Logger.log("get access Token for user");
        if (getUser().getAccessToken() == null)
            return null;
        return "bearer" + " " + user.getAccessToken();
    }

    public String getImageStorageUrl(){
       return ConfigurationReader.getImageStorageUrl("ImageStorageUrl", ConnectedCar.getInstance());
    }

    public boolean isLanguageChanged() {
        return PreferenceHelper.getBoolean(ConnectedCar.getInstance(), "ChangeLanguage", false);
    }

    /**
     * Every read also writes the checked value back to preferences, unless
     * Util.checkDeviceLanguage returned an empty string.
     */
    public String getLanguage() {
        String language = Util.checkDeviceLanguage(PreferenceHelper.getString(ConnectedCar.getInstance(), "language", ""));
        setLanguage(language);
        return language;
    }

    public int getNotificationCount() {
        return PreferenceHelper.getInt(ConnectedCar.getInstance(), "notificationCount", 0);
    }

    public RoleEntity getRole() {
        // Only a non-null lookup result is cached, so while no matching role is in the database,
        // each call queries it again.
        if (role == null) {
            role = DatabaseTasks.getRole(getUser().getRoleID());
        }
        return role;
    }

    public String getBaseUrl() {
        return PreferenceHelper.getString(ConnectedCar.getInstance(), "url", ConnectedCar.getApiUrl());
    }

    /**
     * Builds the User once per session. When no JSON is stored or parsing fails, the empty User is
     * kept anyway. A value written to the "user" preference by other code is then not reread until
     * user is cleared again.
     */
    public User getUser() {
        if (user == null) {
            user = new User();
            try {
                String userString = PreferenceHelper.getString(ConnectedCar.getInstance(), "user", "");
                if (!StringUtils.isEmpty(userString)) {
                    user.loadLocalJson(JsonFieldReader.parseObject(userString));
                }
            } catch (Exception e) {
                Logger.log(UserSession.class.getName(), String.valueOf(e.getMessage()));
            }
        }
        return user;
    }

    public boolean isArabic() {
        return getLanguage().equals("ar");
    }

    public boolean isLoggedIn() {
        Logger.log("is user Logged in");
        // Logged in means a bearer token and a refresh token are both non-empty.
        return !StringUtils.isEmpty(getBearerToken()) && !StringUtils.isEmpty(getUser().getRefreshToken());
    }

    public void setLanguageChanged(boolean hasChanged) {
        PreferenceHelper.putBoolean(ConnectedCar.getInstance(), "ChangeLanguage", hasChanged);
    }

    public void setDefaultPage(String defaultPage) {
        PreferenceHelper.putString(ConnectedCar.getInstance(), "defaultPage", defaultPage);
    }

    public void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) return;
        PreferenceHelper.putString(ConnectedCar.getInstance(), "language", language);
    }

    public void incrementNotificationCount() {
        int notificationCount = PreferenceHelper.getInt(ConnectedCar.getInstance(), "notificationCount", 0) + 1;
        PreferenceHelper.putInt(ConnectedCar.getInstance(), "notificationCount", notificationCount);
    }
}
