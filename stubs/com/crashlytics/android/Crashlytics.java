// Stand-in for the crash-reporting kit: logs what it is given.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    /**
     * The real kit reports a non-fatal issue; this stub only logs it.
     */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }

    public static void setString(String key, String value) {
        Log.d("Crashlytics", "setString " + key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d("Crashlytics", "setUserIdentifier " + identifier);
    }
}
