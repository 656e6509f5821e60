package com.melbevex.sdk.call;

/**
 * {@link ICall} error constants
 */
public enum CallError {
    /** Operation can not be performed, requested state already reached. */
    ALREADY_IN_THIS_STATE,
    /** Functionality is disabled. */
    FUNCTIONALITY_IS_DISABLED,
    /** Invalid operation was requested in the current state. */
    INCORRECT_OPERATION,
    /** Internal error occurred. */
    INTERNAL_ERROR,
    /** Operation can not be performed while media is on hold. */
    MEDIA_IS_ON_HOLD,
    /** Call was rejected. */
    REJECTED,
    /** Request timed out. */
    TIMEOUT
}
