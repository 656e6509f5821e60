/*
 * A marker exception for the case named by the class, carrying only a message.
 */
package com.zalmelio.android.exception;

public class SecurityTokenIsNotReadyYetException extends PushServerInteractionException {
    public SecurityTokenIsNotReadyYetException(String message) {
        super(message);
    }
}
