/* Stand-in for the RCS native engine class SciAudioManager (JNI layer, no native code here). */
package com.huawei.sci;

import android.content.Context;

public class SciAudioManager {
    public static int clearSdkCfg(Context a) {
        return 0;
    }

    public static int restoreSysCfg(Context a) {
        return 0;
    }

    public static int saveSdkCfg(Context a) {
        return 0;
    }

    public static int saveSysCfg(Context a) {
        return 0;
    }
}
