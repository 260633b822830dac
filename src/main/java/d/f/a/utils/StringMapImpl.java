/*
 * Satisfies StringMap by returning the map itself from getValues. Writes through that view
 * therefore change this two-way map and its inverse together.
 */
package d.f.a.utils;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;

import java.util.Map;

/**
 * StringMap over a hash-based two-way map.
 */
public class StringMapImpl extends DualHashBidiMap<String, String> implements StringMap {

    @Override
    public Map<String, String> getValues() {
        return this;
    }
}
