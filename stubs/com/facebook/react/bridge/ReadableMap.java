// Stand-in for the React Native host (no JavaScript engine): a map from the JavaScript side.
package com.facebook.react.bridge;

/**
 * This stub has no getMap, getArray or isNull.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    ReadableType getType(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    ReadableMapKeySetIterator keySetIterator();
}
