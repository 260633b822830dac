package d.f.a.contract;

import com.google.gson.JsonElement;

/**
 * Fills itself from the given JsonElement value.
 */
public interface JsonLoadable {
    void loadJson(JsonElement json);
}
