/*
 * Supplies named parameter values as a map keyed by string.
 */
package d.f.a.contract;

import java.util.HashMap;

public interface ParamsProvider {
    HashMap<String, Object> getParams();
}
