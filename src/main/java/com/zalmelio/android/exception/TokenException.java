/*
 * A checked exception that pairs a message with a separate cause code string.
 */
package com.zalmelio.android.exception;

public class TokenException extends Exception {
    /**
     * Kept apart from the message, so callers can branch on the code without parsing text.
     */
    private final String causeCode;

    public TokenException(String message, String causeCode) {
        super(message);
        this.causeCode = causeCode;
    }

    public String getCauseCode() {
        return causeCode;
    }
}
