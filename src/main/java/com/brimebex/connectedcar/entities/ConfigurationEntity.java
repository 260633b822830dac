/*
 * Configuration entry identified by key plus group, with English and Arabic values and a checked
 * flag. loadJson fills it from JSON with Key, Group and a Value object that holds en and ar.
 * getValue() picks the language from the user session, while getValue(String) picks it from the
 * code it is given.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.contract.JsonLoadable;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;

public class ConfigurationEntity implements JsonLoadable {

    private String key;
    private String groupConf;
    private String valueEnglish;
    private String compositeKey;
    private String valueArabic;

    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked;

    /**
     * getGroup and getGroupConf return the same field, and setGroup and setGroupConf both write to
     * it.
     */
    public String getGroup() {
        return groupConf;
    }

    public String getGroupConf() {
        return groupConf;
    }

    public String getKey() {
        return key;
    }

    /**
     * Reads UserSession on every call, so the result follows the session's current language.
     */
    public String getValue() {
        String value = UserSession.getInstance().isArabic()
                ? valueArabic
                : valueEnglish;
        return StringUtils.nullToEmpty(value);
    }

    /**
     * Any language containing "ar", such as "ar-SA", selects Arabic; null, empty or any other code
     * selects English.
     */
    public String getValue(String language) {
        String value = !StringUtils.isEmpty(language) && language.contains("ar")
                ? valueArabic
                : valueEnglish;
        return StringUtils.nullToEmpty(value);
    }

    public String getValueArabic() {
        return valueArabic;
    }

    public String getValueEnglish() {
        return valueEnglish;
    }

    /**
     * Concatenates key and groupConf on every call: key "Theme" with group "UI" gives "ThemeUI",
     * and a null part appears as the text null.
     */
    public String getCompositeKey() {
        return key + groupConf;
    }

    public void setCompositeKey(String compositeKey) {
        this.compositeKey = compositeKey;
    }

    public void setGroup(String group) {
        this.groupConf = group;
    }

    public void setGroupConf(String groupConf) {
        this.groupConf = groupConf;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValueArabic(String valueArabic) {
        this.valueArabic = valueArabic;
    }

    public void setValueEnglish(String valueEnglish) {
        this.valueEnglish = valueEnglish;
    }

    @Override
    public void loadJson(JsonElement jsonInput) {

        // When JsonFieldReader reports the input as null, every field keeps its prior value.
        if (JsonFieldReader.isNull(jsonInput))
            return;

        JsonObject jsonPayload = jsonInput.getAsJsonObject();
        this.key = JsonFieldReader.getString(jsonPayload, "Key");
        this.groupConf = JsonFieldReader.getString(jsonPayload, "Group");

        JsonObject value = JsonFieldReader.getJsonObject(jsonPayload, "Value");

        this.valueEnglish = JsonFieldReader.getString(value, "en");
        this.valueArabic = JsonFieldReader.getString(value, "ar");
        // Stored with the same concatenation that getCompositeKey performs.
        this.compositeKey = key + groupConf;
    }
}
