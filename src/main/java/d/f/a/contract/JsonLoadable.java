package d.f.a.contract;

import d.e.d.l_2;

/**
 * Fills itself from the given l_2 value.
 */
public interface JsonLoadable {
    void loadJson(l_2 json);
}
