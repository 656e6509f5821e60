// Stand-in for the React Native host (no JavaScript engine): the application side that hands out the host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
