// Stand-in for the React Native host (no JavaScript engine): a module the JavaScript side reaches by name.
package com.facebook.react.bridge;

/**
 * React Native's NativeModule also declares initialize.
 */
public interface NativeModule {
    String getName();
}
