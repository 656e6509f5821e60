/*
 * Checked exception carrying only a message; SecurityTokenBuilder throws it for a missing uid or
 * an unavailable digest algorithm.
 */
package com.zalmelio.android.exception;

/**
 * Thrown when the manifest settings or the stored values do not allow building a value.
 */
public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
