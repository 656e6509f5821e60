/*
 * Carries a connection failure's code and message in params at indexes 0 and 1, which the getters
 * cast back.
 */
package com.melbevex.sdk.internal.callbacks;

public class OnConnectionFailed extends Callback {
    public OnConnectionFailed(int errorCode, String error) {
        this.params.add(errorCode);
        this.params.add(error);
    }

    public int getErrorCode() {
        return (int) params.get(0);
    }

    public String getError() {
        return (String) params.get(1);
    }
}
