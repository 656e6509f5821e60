/*
 * Hands out two SharedPreferences stores, the app-wide default one and a private store named
 * "requests", and keeps a version number in each under the key "version". Each getter compares the
 * stored version with its own target. On a mismatch it runs that store's update hook and then
 * writes the target, so the hook is skipped on later calls until the target changes.
 */
package org.cydera.sbt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SbtPreferenceManager {
    private static final int DefaultVersion = 1;
    private static final int RequestVersion = 0;
    private static final String VersionKey = "version";

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A fresh store reads 0 here, which differs from the target 1, so the first call on a new
        // install goes through update.
        int version = defaultPreferences.getInt(VersionKey, 0);

        if (version == DefaultVersion) {
            return defaultPreferences;
        }


        SharedPreferences.Editor editor = defaultPreferences.edit();

        update(context, defaultPreferences, editor, version);

        // The version goes into the same editor as update's changes, so both take effect together
        // on apply.
        editor.putInt(VersionKey, DefaultVersion);

        editor.apply();
        return defaultPreferences;
    }

    public static SharedPreferences getRequestSharedPreferences(Context context) {
        SharedPreferences requestPreferences = context.getSharedPreferences("requests", Context.MODE_PRIVATE);
        // Absent keys read as 0, which equals the target, so a fresh requests store returns
        // without calling updateRequest.
        int version = requestPreferences.getInt(VersionKey, RequestVersion);

        if (version == RequestVersion) {
            return requestPreferences;
        }

        SharedPreferences.Editor editor = requestPreferences.edit();

        updateRequest(context, requestPreferences, editor, version);

        editor.putInt(VersionKey, RequestVersion);

        editor.apply();
        return requestPreferences;
    }

    private static void update(Context context, SharedPreferences defaultPreferences, SharedPreferences.Editor editor, int version) {

    }

    private static void updateRequest(Context context, SharedPreferences requestPreferences, SharedPreferences.Editor editor, int version) {

    }

    private static void fixKey(SharedPreferences defaultPreferences, SharedPreferences.Editor editor, String key) {
        String value = defaultPreferences.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            // Example: "a\nb " becomes "a\nb\n" and then "a%%nb%%n". Missing or empty values are
            // left as they are.
            value = value.trim() + "\n";
            value = value.replace("\n", "%%n");
            editor.putString(key, value);
        }
    }
}
