/* Stand-in for the RCS SDK's upgrade notifier: logs what it is told. */
package com.huawei.rcs.upgrade;

import android.util.Log;

public class UpgradeNotifier {
    public static void notifyNewVersion(String validity, String verNo, String verName, String reason,
        String content, int type, String url) {
        Log.d("UpgradeNotifier", "new version " + verNo + " " + url);
    }

    public static void notifyVersionResult(int result) {
        Log.d("UpgradeNotifier", "version result " + result);
    }
}
