/*
 * Holds one bridge map created with the instance. Each put writes into it and returns this, so
 * make().put("a", "b").put("c", RnMap.make().put("d", "e")) builds a map with a nested map under
 * "c".
 */
package rn.js;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * A chainable map for events sent to JS; toWritableMap gives the map the bridge carries.
 */
public class RnMap {

    private final WritableMap mMap = Arguments.createMap();

    public static RnMap make() {
        return new RnMap();
    }

    public RnMap put(String key, String value) {
        mMap.putString(key, value);
        return this;
    }

    public RnMap put(String key, RnMap value) {
        mMap.putMap(key, value.toWritableMap());
        return this;
    }

    public WritableMap toWritableMap() {
        // Returns the held map itself on every call, not a new one.
        return mMap;
    }
}
