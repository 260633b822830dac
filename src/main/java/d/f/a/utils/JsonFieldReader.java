/*
 * Static readers that pull typed values out of Gson trees without throwing on missing or mistyped
 * data. Every keyed read goes through get, and the typed getters then convert primitives or fall
 * back to their default. Alias names such as readString, getObject and readObject run the same
 * code. The parse helpers turn text into trees and return null where the parser rejects the text.
 */
package d.f.a.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Null-safe reading of Gson values: a missing key, a JSON null or a value of another type gives
 * null for strings and objects, an empty array for arrays, and 0 or false for numbers and flags.
 */
public final class JsonFieldReader {

    private JsonFieldReader() {
    }

    public static boolean isNull(JsonElement element) {
        // Java null and JsonNull count the same.
        return element == null || element.isJsonNull();
    }

    public static boolean isMissing(JsonElement element) {
        return isNull(element);
    }

    public static boolean isEmpty(JsonArray array) {
        // A null array counts as empty.
        return array == null || array.size() == 0;
    }

    /**
     * The value under key, or null when the container is not an object or has no such value.
     */
    private static JsonElement get(JsonElement container, String key) {
        // Arrays, primitives and a null key give null here instead of an exception.
        if (isNull(container) || !container.isJsonObject() || key == null) {
            return null;
        }
        JsonElement value = container.getAsJsonObject().get(key);
        // A stored JsonNull becomes Java null, so callers check only one kind of absence.
        return isNull(value) ? null : value;
    }

    public static String getString(JsonElement container, String key) {
        JsonElement value = get(container, key);
        if (value == null) {
            return null;
        }
        // A number 12 gives "12" and true gives "true"; an object or array gives its JSON text,
        // e.g. {"a":1}.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static String readString(JsonElement container, String key) {
        return getString(container, key);
    }

    public static int getInt(JsonElement container, String key) {
        return getIntOrDefault(container, key, 0);
    }

    public static int readInt(JsonElement container, String key) {
        return getInt(container, key);
    }

    public static int getIntOrDefault(JsonElement container, String key, int defaultValue) {
        JsonElement value = get(container, key);
        if (value == null || !value.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            // A JSON number 2.7 truncates to 2 and a string "12" parses to 12. A string "2.7", a
            // string "abc" or the boolean true throws NumberFormatException and gives the default.
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double getDouble(JsonElement container, String key) {
        JsonElement value = get(container, key);
        if (value == null || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            // A string such as "3.5" parses; other text gives 0.
            return value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(JsonElement container, String key) {
        JsonElement value = get(container, key);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        // Any number is read as an int first, so 0 and 0.5 read as false and 1 or -1 as true.
        if (value.getAsJsonPrimitive().isNumber()) {
            return value.getAsInt() != 0;
        }
        // For strings this is Boolean.parseBoolean, so "TRUE" reads as true and "yes" or "1" as
        // false.
        return value.getAsBoolean();
    }

    public static boolean readBoolean(JsonElement container, String key) {
        return getBoolean(container, key);
    }

    /**
     * The array under key; an empty array when there is none.
     */
    public static JsonArray getArray(JsonElement container, String key) {
        JsonElement value = get(container, key);
        // A missing array gives a fresh empty one, so adding to it leaves the container unchanged;
        // a found array is the container's own.
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    public static JsonArray getJsonArray(JsonElement container, String key) {
        return getArray(container, key);
    }

    public static JsonObject getJsonObject(JsonElement container, String key) {
        JsonElement value = get(container, key);
        // The object returned is the one in the tree, so changing it changes the container.
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    public static JsonObject getObject(JsonElement container, String key) {
        return getJsonObject(container, key);
    }

    public static JsonObject readObject(JsonElement container, String key) {
        return getJsonObject(container, key);
    }

    public static JsonObject getOptionalPayload(JsonElement container, String key) {
        return getJsonObject(container, key);
    }

    /**
     * The object at index, or null when the array is shorter or holds something else there.
     */
    public static JsonObject getObject(JsonArray array, int index) {
        // Out-of-range indexes give null instead of IndexOutOfBoundsException.
        if (array == null || index < 0 || index >= array.size()) {
            return null;
        }
        JsonElement value = array.get(index);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /**
     * Replaces the element at index with JSON null.
     */
    public static void resetItem(JsonArray array, int index) {
        if (array != null && index >= 0 && index < array.size()) {
            // Unlike removing, this keeps the length and every other element's index unchanged.
            array.set(index, JsonNull.INSTANCE);
        }
    }

    /**
     * The array's values as strings (primitives by value, others as JSON text).
     */
    public static ArrayList<String> toList(JsonArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            if (isNull(element)) {
                // JSON nulls stay as null entries so list positions match the array's.
                list.add(null);
            } else {
                list.add(element.isJsonPrimitive() ? element.getAsString() : element.toString());
            }
        }
        return list;
    }

    /**
     * Parses JSON text; null when the text is empty or not JSON.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T parseJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // Returns whatever tree the parser builds, e.g. a JsonArray for [1,2], so
            // parseJsonObject narrows the result to objects.
            return (T) JsonParser.parseString(text);
        } catch (JsonParseException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Parses JSON text that holds an object; null otherwise.
     */
    public static JsonObject parseJsonObject(String text) {
        JsonElement element = parseJson(text);
        // An array or primitive parses fine but still gives null here.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    public static JsonObject parseObject(String text) {
        return parseJsonObject(text);
    }
}
