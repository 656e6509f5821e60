// Stand-in for the React Native host (no JavaScript engine): walks the keys of a map from the JavaScript side.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
