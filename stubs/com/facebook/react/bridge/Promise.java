// Stand-in for the React Native host (no JavaScript engine): the JavaScript promise a method settles.
package com.facebook.react.bridge;

/**
 * React Native's Promise also has code and message overloads of reject.
 */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
