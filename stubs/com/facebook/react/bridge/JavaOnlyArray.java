// Stand-in for the React Native host (no JavaScript engine): an array as a plain Java list; prints as JSON.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;

public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
    @Override
    public void pushDouble(double value) {
        add(value);
    }

    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public void pushMap(WritableMap value) {
        add(value);
    }

    @Override
    public String toString() {
        return new JSONArray(this).toString();
    }
}
