/*
 * Call-log hooks that record nothing: init and refresh are empty, and both add methods discard
 * every argument.
 */
package com.huawei.rcs.call;

import android.content.Context;

/**
 * Writer of the system call log. This build keeps no call log, so there is no recorder instance
 * and getInstance returns null; callers check for that.
 */
public class CallLogRecorder {
    private static CallLogRecorder instance = null;

    public static void init(Context context) {
    }

    public static CallLogRecorder getInstance() {
        return instance;
    }

    public static void refresh() {
    }

    public void addSysCallLog(String number, String name, int type, int duration, long time) {
    }

    public void addCallLog(String number, String name, String uri, int type, int duration, long time,
        String whoInfo, String warnInfo) {
    }
}
