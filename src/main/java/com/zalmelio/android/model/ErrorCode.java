package com.zalmelio.android.model;

/**
 * Error codes a server error object can carry.
 */
public enum ErrorCode {
    /**
     * SystemError maps strings to these names with valueOf, so spelling and case must match the
     * incoming text exactly.
     */
    ACCESS_DENIED,
    INTERNAL_SERVER_ERROR,
    BAD_PARAMETERS
}
