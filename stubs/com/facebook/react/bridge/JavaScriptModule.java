// Stand-in for the React Native host (no JavaScript engine): a JavaScript-side module reachable from Java.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
