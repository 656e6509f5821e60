/*
 * Carries a CallError alongside the message, so a handler can branch on getError instead of
 * parsing text.
 */
package com.melbevex.sdk.call;

/**
 * Thrown when an {@link ICall} operation can not be performed.
 */
public class CallException extends Exception {
    private final CallError error;

    public CallException(CallError error, String message) {
        super(message);
        this.error = error;
    }

    public CallError getError() {
        return error;
    }
}
