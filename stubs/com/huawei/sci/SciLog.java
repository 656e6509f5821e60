/* Stand-in for the RCS native engine's log (JNI layer): writes to android.util.Log. */
package com.huawei.sci;

import android.util.Log;

/**
 * Maps d, i and e onto android.util.Log, and logs both logApi and logNty at info level.
 */
public class SciLog {
    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }

    public static int logApi(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int logNty(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
