// Stand-in for the fingerprint library: logs its initialisation.
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.util.Log;

public class Reprint {
    public static void initialize(Context context) {
        // This stub only logs and registers no fingerprint module.
        Log.d("Reprint", "initialize");
    }
}
