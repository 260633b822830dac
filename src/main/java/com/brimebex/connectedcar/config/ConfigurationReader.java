/*
 * Reads app settings from the local configuration table. Each getter looks up one row by a setting
 * key plus a second key, which is a language, a login, a number or a fixed word, and converts the
 * row's text to the type the caller needs. Every getter swallows its exceptions, so callers always
 * get a fallback value instead of a failure. For some getters the fallback for a missing row
 * differs from the fallback for a failed lookup. Nothing is cached, so every call queries the
 * database again.
 */
package com.brimebex.connectedcar.config;

import android.content.Context;

import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.ConfigurationEntity;

import d.g.a.Logger;

public class ConfigurationReader {
    /**
     * Both default getters ignore their language argument: this one returns 7 and the next returns
     * 60.
     */
    public static int getDefaultDays(String language) {
        return 7;
    }

    public static int getDefaultMinutes(String language){
        return 60;
    }

    public static int getFuelLevel(String language,Context context){
        // Starting at 0 makes every failure give 0. A missing row skips the parse, and a stored
        // "abc" makes parseInt throw, which the empty catch swallows.
        int value=0;
        try {
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("FuelLevel", language);
            if (configuration!=null) {
                value = Integer.parseInt(configuration.getValue());
            }
        } catch (Exception ex)
        {
        }
        return value ;
    }

    public static int getEngineTemperature(String language,Context context){
        int value=0;
        try {
            // The lookup uses the key exactly as spelled here, "EngineTemprature", so a row stored
            // under any other spelling yields 0.
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("EngineTemprature", language);
            if (configuration!=null) {
                value = Integer.parseInt(configuration.getValue());
            }
        } catch (Exception ex)
        {
        }
        return value;
    }
    public static String getVehicleStatus(int value,Context context){
        try {
            // The status number, not a language, is the second key, so value 2 looks up
            // ("VehicleStatus", "2"); a missing row or any failure gives "noStatus".
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("VehicleStatus", String.valueOf(value));
            if (configuration!=null) {
                return configuration.getValue();
            }
        } catch (Exception ex)
        {
        }
        return "noStatus";
    }

    public static String getImageStorageUrl(String language,Context context){
        String value="";
        try {
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("ImageStorageUrl", language);
            if (configuration!=null) {
                value = configuration.getValue();
            }
        } catch (Exception ex)
        {
        }
        return value;
    }

    public static String getMaintenanceEvent(String language,Context context){
        String value="";
        try {
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("MaintenanceEvent", language);
            if (configuration!=null) {
                value = configuration.getValue();
            }
        } catch (Exception ex)
        {
        }
        return value;
    }
    public static int getZoneRadius(String language,Context context ){
        int value=0;
        try {
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("ZoneRadius", language);
            if (configuration!=null) {
                value = Integer.parseInt(configuration.getValue());
            }
        } catch (Exception ex)
        {
        }
        return value ;
    }
    public static String getZoneAssignmentType(int vehicleCount,Context context ){
        String value="";
        try {
            // The vehicle count becomes the second key as text, so 3 looks up
            // ("ZoneAssignmentType", "3").
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("ZoneAssignmentType", String.valueOf(vehicleCount));
            if (configuration!=null) {
                value = configuration.getValue();
            }
        } catch (Exception ex)
        {
        }
        return value ;
    }

    public static int getMaxDocuments(Context context){
        try {
            // Three outcomes: a row holding "5" gives 5, no row gives the default 3, and any
            // exception, including a non-numeric value, gives 0.
            ConfigurationEntity dto= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("MaxNumberOfDocuments","MaxNumberOfDocuments");
            if (dto!=null ) {
                return Integer.parseInt(dto.getValue());
            }
        }catch (Exception ex){
            return 0;
        }

        return 3;
    }


    public static String getSubscriptionAmount(String login ,Context context){
        try {
            ConfigurationEntity dto= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("SubscriptionAmount",login);
            if (dto!=null ) {
                return dto.getValue();
            }
        }catch (Exception ex){

        }

        return "";
    }

    public static String getSubscriptionTax(Context context){
        try {
            // A missing row gives "5", but a failed lookup gives "", so callers can receive an
            // empty string as well as a number.
            ConfigurationEntity dto= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("SubscriptionTax","Percent");
            if (dto!=null ) {
                return dto.getValue();
            }
        }catch (Exception ex){
            return "";
        }

        return "5";
    }

    public static int getDocumentMaxSizeBytes(Context context){
        try {
            // The stored value counts whole decimal megabytes, so "4" becomes 4 × 1000 × 1000 =
            // 4,000,000 bytes; a missing or unreadable row falls back to the same 4,000,000.
            ConfigurationEntity dto= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("DocumentFileMaxSize","1");
            if (dto!=null ) {
                return  Integer.parseInt( dto.getValue())*1000*1000;
            }
        }catch (Exception ex){

        }

        return Integer.parseInt("4")*1000*1000;
    }

    public static String getDocumentMaxSize(Context context){
        try {
            // Reads the same row as getDocumentMaxSizeBytes but returns the raw text, with the
            // matching fallback "4"; ImagePicker puts this text into its size error message.
            ConfigurationEntity dto= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("DocumentFileMaxSize","1");
            if (dto!=null ) {
                return  dto.getValue();
            }
        }catch (Exception ex){

        }

        return "4";
    }

    public static int getApiPageSize(String login ,Context context){
        int value=0;
        try {
            ConfigurationEntity configuration= AppDatabase.getInstance(context).getConfigurationDao().getByKeys("ApiPageSize", login);
            if (configuration!=null) {
                value = Integer.parseInt(configuration.getValue());
            }
        } catch (Exception ex)
        {
            // Unlike the other getters, this one logs a failure as a warning before returning 0.
            Logger.warn("error to ge alert page size from room database :" + ex.toString());
        }
        return value ;
    }

}
