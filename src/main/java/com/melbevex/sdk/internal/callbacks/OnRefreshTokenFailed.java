/*
 * Wraps the error code of a failed token refresh at index 0.
 */
package com.melbevex.sdk.internal.callbacks;

public class OnRefreshTokenFailed extends Callback {
    public OnRefreshTokenFailed(int errorCode) {
        this.params.add(errorCode);
    }

    public int getErrorCode() {
        return (int) params.get(0);
    }
}
