/*
 * Wraps android.util.Log with a per-instance tag. The context constructor reads the logging
 * setting once, so a change to that setting needs a new Logger.
 */
package com.zalmelio.android;

import android.content.Context;
import android.util.Log;

/**
 * Debug logging, on only when the manifest setting enables it.
 */
class Logger {
    private final boolean enabled;
    private final String tag;

    Logger(Context context, String tag) {
        this(PreferencesStore.getInstance(context).isLoggingEnabled(), tag);
    }

    Logger(Boolean enabled, String tag) {
        // A null setting counts as disabled.
        this.enabled = enabled != null && enabled;
        this.tag = tag;
    }

    void d(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
