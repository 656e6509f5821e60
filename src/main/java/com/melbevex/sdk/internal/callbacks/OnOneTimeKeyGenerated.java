/*
 * Wraps the generated key string, kept at index 0 of the params list.
 */
package com.melbevex.sdk.internal.callbacks;

public class OnOneTimeKeyGenerated extends Callback {
    public OnOneTimeKeyGenerated(String key) {
        this.params.add(key);
    }

    public String getKey() {
        return (String) params.get(0);
    }
}
