/*
 * Holds one static audio setup hook that ignores its context.
 */
package com.huawei.rcs.hme;

import android.content.Context;

public class HmeAudio {
    /**
     * The audio engine needs no setup from Java; 0 is success.
     */
    public static int setup(Context context) {
        return 0;
    }
}
