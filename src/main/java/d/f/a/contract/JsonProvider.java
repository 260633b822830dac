package d.f.a.contract;

import com.google.gson.JsonElement;

/**
 * Supplies its content as a JsonElement value.
 */
public interface JsonProvider {
    JsonElement getJson();
}
