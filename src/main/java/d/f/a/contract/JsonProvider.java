package d.f.a.contract;

import d.e.d.l_2;

/**
 * Supplies its content as an l_2 value.
 */
public interface JsonProvider {
    l_2 getJson();
}
