/*
 * Wraps a login error code, stored and read back at index 0.
 */
package com.melbevex.sdk.internal.callbacks;

public class OnLoginFailed extends Callback {
    public OnLoginFailed(int errorCode) {
        this.params.add(errorCode);
    }

    public int getErrorCode() {
        return (int) params.get(0);
    }
}
