/*
 * Checked exception carrying only a message, with no error code or behavior beyond Exception.
 */
package com.zalmelio.android.exception;

/**
 * Base of the errors that come from talking to the push server.
 */
public class PushServerInteractionException extends Exception {
    public PushServerInteractionException(String message) {
        super(message);
    }
}
