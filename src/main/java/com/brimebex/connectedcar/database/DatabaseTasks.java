/*
 * Keeps the configuration, error message, role and role-feature tables in step with lists handed
 * to it, and reads them back for other code. Each insert call replaces a whole table through an
 * AsyncTask that deletes everything and then inserts the new list. Before starting, it cancels the
 * previous task of the same kind so that the latest list wins. The readers and saveHubEvent work
 * synchronously on the caller's thread against the AppDatabase from ConnectedCar. They catch
 * lookup failures, so callers get an empty map, a default text or null.
 */
package com.brimebex.connectedcar.database;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.database.event.LocalizedText;
import com.brimebex.connectedcar.database.event.UserConfig;
import com.brimebex.connectedcar.entities.ConfigurationEntity;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.entities.RoleFeatureBridgeEntity;
import com.brimebex.connectedcar.session.UserSession;

import d.g.a.Logger;
import d.f.a.utils.ListUtils;
import d.f.a.utils.StringUtils;
import d.f.a.utils.StringMap;
import d.f.a.utils.StringMapImpl;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DatabaseTasks {
    private static ConfigurationInsertTask configurationTask;
    private static RoleFeatureBridgeTask roleFeatureBridgeTask;
    private static RoleInsertTask roleTask;
    private static ErrorMessageInsertTask errorMessageTask;
    private static List<UserConfig> hubEvents;
    /**
     * Source of the ids given to hub event rows; on API 26 and later it is the platform's strong
     * SecureRandom, otherwise a plain Random.
     */
    private static Random random;

    static {
        try {
            // getInstanceStrong throws NoSuchAlgorithmException when no strong algorithm is
            // available; that exception is only logged here.
            random = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? SecureRandom.getInstanceStrong() : new Random();
        } catch (NoSuchAlgorithmException e) {
            Logger.log(DatabaseTasks.class.getName(), e.getMessage().toString());
        }
    }

    /**
     * Records one hub event: a random int becomes the id, trackId goes into the group, the event
     * text into the value and the current Date's toString into the key. The entry is appended to
     * the list ConnectedCar returns from getPendingItems, a reference also kept in hubEvents. It
     * is then inserted into the events log on the calling thread.
     */
    public static void saveHubEvent(String event, String trackId) {
        int userId = random.nextInt();
        UserConfig userConfig = new UserConfig();
        userConfig.setUserId(String.valueOf(userId));
        userConfig.setGroup(trackId);
        userConfig.setValue(event);
        userConfig.setKey(new Date().toString());
        hubEvents = ConnectedCar.getInstance().getPendingItems();
        hubEvents.add(userConfig);
        ConnectedCar.getInstance().getDatabase().getEventsLogDao().insert(userConfig);
        Logger.log("insert HubEvents task finished to room :" + userConfig.getUserId().toString() + "created on :" + userConfig.getKey());
    }

    public static StringMap getConfigurationMap(String category) {
        StringMap configMap = new StringMapImpl();
        HashMap<String, String> configs = new HashMap<>();
        if (StringUtils.isEmpty(category)) {
            return configMap;
        }
        // Loads the whole configuration table and filters in memory, so the cost grows with the
        // table rather than with the category.
        List<ConfigurationEntity> configsFromDB = ConnectedCar.getInstance().getDatabase().getConfigurationDao().getAll();
        try {
            // An empty table is turned into an exception only to reach the shared log-and-return
            // path; the caller still gets an empty map.
            if (ListUtils.isEmpty(configsFromDB)) {
                throw new Exception("No Results");
            }
            // all entries of the category are collected
            for (int i = 0; i < configsFromDB.size(); i++) {
                // Group matching is exact and case-sensitive. If a row's group is null, equals
                // throws, the loop stops, and the entries collected so far are returned.
                if (configsFromDB.get(i).getGroup().equals(category)) {
                    configMap.put(configsFromDB.get(i).getKey(), configsFromDB.get(i).getValue());
                }
            }
        } catch (Exception e) {
            Log.d("Room", e.getMessage());
            Logger.log(DatabaseTasks.class.getName(), e.getMessage().toString());
        }
        return configMap;
    }

    /**
     * Turns a server error key into text in the session language. An empty key returns the default
     * service error string at once. If the lookup throws, for example because no row came back,
     * the result is an empty string. That empty string then goes to defaultIfEmpty with the
     * default text as fallback.
     */
    public static String getErrorMessage(String key, String id) {
        String error = "";
        if (!TextUtils.isEmpty(key))
            Log.d("debug", "Error_from_server: " + key);
        String defaultText = ConnectedCar.getInstance().getString(R.string.Gen_Gen_lbl_error_service_default);
        if (StringUtils.isEmpty(key)) {
            return defaultText;
        }
        try {
            error = ConnectedCar.getInstance().getDatabase().getErrorMessageDao().findByKey(key).getValue(UserSession.getInstance().getLanguage());
            Logger.log("error message :" + error);
        } catch (Exception e) {
            error = "";
        }
        return StringUtils.defaultIfEmpty(error, defaultText);
    }

    static class StubTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... voids) {
            throw new AbstractMethodError();
        }
    }

    /**
     * Replaces the role table with the given list. The database is captured when the task object
     * is built, and cancellation is checked only once, before the delete.
     */
    static class RoleInsertTask extends AsyncTask<Object, Void, Void> {
        AppDatabase database = ConnectedCar.getInstance().getDatabase();
        List<RoleEntity> roles;

        @Override
        protected Void doInBackground(Object... objects) {
            Logger.log("insert roleEntities in background");
            if (isCancelled())
                return null;
            roles = (List<RoleEntity>) objects[0];
            database.getRoleDao().deleteAll();
            database.getRoleDao().insert(roles);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.log("insert roleEntities task finished");
            // Clearing the field shows no role task is pending; this is the only task class that
            // resets its field when it finishes.
            roleTask = null;
        }
    }

    /**
     * Same delete-then-insert replacement as the role task, for the role-feature links, logging
     * the count after the insert.
     */
    static class RoleFeatureBridgeTask extends AsyncTask<Object, Void, Void> {
        AppDatabase database = ConnectedCar.getInstance().getDatabase();
        List<RoleFeatureBridgeEntity> bridges;

        @Override
        protected Void doInBackground(Object... objects) {
            if (isCancelled())
                return null;
            bridges = (List<RoleFeatureBridgeEntity>) objects[0];
            database.getRoleFeatureBridgeDao().deleteAll();
            database.getRoleFeatureBridgeDao().insertAll(bridges);
            Logger.log("insert RoleFeatureBridge in background :" + bridges.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.log("insert RoleFeatureBridge task finished");
        }
    }


    /**
     * Replaces the configuration table with the list passed as the first argument.
     */
    static class ConfigurationInsertTask extends AsyncTask<Object, Void, Void> {
        AppDatabase database = ConnectedCar.getInstance().getDatabase();
        List<ConfigurationEntity> configurations;

        @Override
        protected Void doInBackground(Object... objects) {
            Logger.log("insert configurationEntities in background");
            if (isCancelled())
                return null;
            configurations = (List<ConfigurationEntity>) objects[0];
            database.getConfigurationDao().deleteAll();
            database.getConfigurationDao().insertAll(configurations);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.log("insert configurationEntities task finished");
        }
    }

    ;

    /**
     * Replaces the error message table that getErrorMessage reads from.
     */
    static class ErrorMessageInsertTask extends AsyncTask<Object, Void, Void> {
        AppDatabase database = ConnectedCar.getInstance().getDatabase();
        List<LocalizedText> errorMessages;

        @Override
        protected Void doInBackground(Object... objects) {
            Logger.log("insert errorMessageEntities  in background");
            if (isCancelled())
                return null;
            errorMessages = (List<LocalizedText>) objects[0];
            database.getErrorMessageDao().deleteAll();
            database.getErrorMessageDao().insertAll(errorMessages);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.log("insert errorMessageEntities to room task finished");
        }
    }

    ;

    /**
     * AsyncTask.execute runs tasks one at a time on the default serial executor. A superseded task
     * that has not started yet sees isCancelled and returns without touching the table, so the
     * newest list is the one left stored. An empty list still clears the configuration table.
     */
    public static void insertConfigurations(ArrayList<ConfigurationEntity> prefObject) {
        if (configurationTask != null && !configurationTask.isCancelled()) {  //if task already running cancel it and run new one
            configurationTask.cancel(true);
        }
        configurationTask = new ConfigurationInsertTask();
        configurationTask.execute(prefObject);
    }

    public static void insertErrorMessages(ArrayList<LocalizedText> prefObject) {
        if (errorMessageTask != null && !errorMessageTask.isCancelled()) {
            errorMessageTask.cancel(true);
        }
        errorMessageTask = new ErrorMessageInsertTask();
        errorMessageTask.execute(prefObject);
    }

    public static void insertRoles(ArrayList<RoleEntity> roles) {
        // Unlike the other inserts, a role list that ListUtils reports as empty is ignored, so the
        // stored roles survive an empty response.
        if (ListUtils.isEmpty(roles)) return;
        if (roleTask != null && !roleTask.isCancelled()) {  //if task already running cancel it and run new one
            roleTask.cancel(true);
        }
        roleTask = new RoleInsertTask();
        roleTask.execute(roles);
    }

    public static void insertRoleFeatureBridges(ArrayList<RoleFeatureBridgeEntity> bridges) {
        if (roleFeatureBridgeTask != null && !roleFeatureBridgeTask.isCancelled()) {  //if task already running cancel it and run new one
            roleFeatureBridgeTask.cancel(true);
        }
        roleFeatureBridgeTask = new RoleFeatureBridgeTask();
        roleFeatureBridgeTask.execute(bridges);
    }

    /**
     * Clears roles synchronously on the caller's thread; failures are logged and not rethrown.
     */
    public static void deleteRoles() {
        try {
            ConnectedCar.getInstance().getDatabase().getRoleDao().deleteAll();
            Logger.log("Roles is deleted  ");
        } catch (Exception e) {
            Logger.log("Exception :");
        }
    }

    /**
     * Returns the role with the given id, or null when the lookup throws. A null result from
     * findById makes the log line throw, which is caught, so null is returned then too.
     */
    public static RoleEntity getRole(int id) {
        RoleEntity roleEntity = null;
        try {
            roleEntity = ConnectedCar.getInstance().getDatabase().getRoleDao().findById(id);
            Logger.log("Role name is : :" + roleEntity.getName());
        } catch (Exception e) {
            Logger.log("Exception :");
        }
        return roleEntity;
    }


}
