/*
 * The client platforms as a fixed set of enum values.
 */
package com.zalmelio.android.model;

public enum Platform {
    IOS, ANDROID, WINDOWS_PHONE, WINDOWS_UNIVERSAL, WEB
}
