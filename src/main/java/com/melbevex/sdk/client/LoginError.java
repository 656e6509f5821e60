/*
 * Five constants naming distinct login failure kinds, with no fields or methods.
 */
package com.melbevex.sdk.client;

/**
 * Login error constants
 */
public enum LoginError {
    INVALID_PASSWORD,
    INVALID_USERNAME,
    ACCOUNT_FROZEN,
    INTERNAL_ERROR,
    TOKEN_EXPIRED
}
