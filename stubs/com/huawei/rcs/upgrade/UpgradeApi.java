/* Stand-in for the RCS SDK's upgrade check (no-op; called more than once). */
package com.huawei.rcs.upgrade;

import android.content.Context;

public class UpgradeApi {
    public static void init(Context context) {
    }
}
