// Stand-in for the React Native host (no JavaScript engine): a JavaScript function handed to a method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
