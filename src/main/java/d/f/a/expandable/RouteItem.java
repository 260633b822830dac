/*
 * Base for list entities read from JSON: loadJson does nothing until overridden, and getTimeString
 * formats a time of day for display.
 */
package d.f.a.expandable;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import d.f.a.contract.JsonLoadable;

/**
 * An item of the app's lists: an entity that fills itself from the server's JSON.
 */
public abstract class RouteItem implements JsonLoadable {

    /**
     * Reads nothing; entities read their fields here.
     */
    @Override
    public void loadJson(JsonElement json) {
    }

    /**
     * The time of day as hours and minutes ("14:05"); "" for a null time.
     */
    protected String getTimeString(Date time) {
        if (time == null) {
            return "";
        }
        // A new formatter per call avoids sharing a SimpleDateFormat between threads; HH is a
        // 24-hour clock in the default time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
    }
}
