/*
 * Sends messages to Android logcat under one fixed tag at five levels, each call doing nothing
 * unless logging was enabled through the package-private setter.
 */
package com.melbevex.sdk.internal;

import android.util.Log;

public class Logger {
    private static final String VOX_TAG = "VOXSDK";
    /**
     * One static switch for all callers; it starts false, so nothing is logged until
     * setEnableLogcatLogging(true) is called.
     */
    private static boolean enableLogcatLogging = false;
    static void setEnableLogcatLogging(boolean isEnabled) {
        enableLogcatLogging = isEnabled;
    }

    public static void e(String message)
    {
        if(enableLogcatLogging)
            Log.e(VOX_TAG, message);
    }

    public static void w(String message)
    {
        if(enableLogcatLogging)
            Log.w(VOX_TAG, message);
    }

    public static void i(String message)
    {
        if(enableLogcatLogging)
            Log.i(VOX_TAG, message);
    }

    public static void d(String message)
    {
        if(enableLogcatLogging)
            Log.d(VOX_TAG, message);
    }

    public static void v(String message)
    {
        if(enableLogcatLogging)
            Log.v(VOX_TAG, message);
    }
}
