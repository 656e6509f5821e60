/* Stand-in for the RCS SDK's call-log content provider (not declared in the manifest; no call log is kept). */
package com.huawei.rcs.call.provider;

import android.content.Context;

public class CallLogsProvider {
    public static void setAuthority(String auth) {
    }

    public static void setCurrentUser(Context context, String user) {
    }
}
