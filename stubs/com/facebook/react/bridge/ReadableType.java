// Stand-in for the React Native host (no JavaScript engine): the type of a value in a map from the JavaScript side.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
