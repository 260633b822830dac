package d.f.a.utils;

import org.apache.commons.collections4.BidiMap;

import java.util.Map;

/**
 * A two-way map of configuration keys and values.
 */
public interface StringMap extends BidiMap<String, String> {

    /**
     * The key to value mapping.
     */
    Map<String, String> getValues();
}
