/* Stand-in for the RCS native engine class Audio (JNI layer, no native code here). */
package com.huawei.hme;

public class Audio {
    public static int onDestroy() {
        return 0;
    }
}
