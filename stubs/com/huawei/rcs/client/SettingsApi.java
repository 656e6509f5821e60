/* Stand-in for the RCS SDK's settings module (no-op). */
package com.huawei.rcs.client;

import android.content.Context;

public class SettingsApi {
    public static void initialApi(Context context) {
    }
}
