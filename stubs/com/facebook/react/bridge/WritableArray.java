// Stand-in for the React Native host (no JavaScript engine): an array handed to the JavaScript side.
package com.facebook.react.bridge;

public interface WritableArray {
    void pushDouble(double value);

    void pushString(String value);

    void pushMap(WritableMap value);
}
