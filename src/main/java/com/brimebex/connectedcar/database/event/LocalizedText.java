/*
 * Room entity holding one text key with its English and Arabic values. loadJson fills it from a
 * JSON object with a Key member and a Value object whose en and ar members carry the two texts.
 * getValue chooses between the two values by language code, and the setters let Room or callers
 * fill the same fields directly.
 */
package com.brimebex.connectedcar.database.event;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.contract.JsonLoadable;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;

@Entity(tableName = "LocalizedText")
public class LocalizedText implements JsonLoadable {

    /**
     * Key is the table's primary key and must be non-null.
     */
    @PrimaryKey
    @NonNull
    private String key;
    private String valueEnglish;
    private String valueArabic;

    public String getKey() {
        return key;
    }

    /**
     * For "ar-SA" this picks the Arabic value; for "en", null or empty it picks English; the
     * chosen value is then passed through nullToEmpty.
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

        // When JsonFieldReader reports the input as null, every field keeps its current value.
        if (JsonFieldReader.isNull(jsonInput))
            return;

        JsonObject jsonPayload = jsonInput.getAsJsonObject();
        key = JsonFieldReader.getString(jsonPayload, "Key");

        JsonObject value = JsonFieldReader.getJsonObject(jsonPayload, "Value");

        valueEnglish = JsonFieldReader.getString(value, "en");
        valueArabic = JsonFieldReader.getString(value, "ar");
    }
}
