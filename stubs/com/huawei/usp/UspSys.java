/* Stand-in for the RCS native engine's system instance (JNI layer): a single instance, id 1. */
package com.huawei.usp;

public class UspSys {
    public static int driveMsg(int what, Object obj) {
        return 0;
    }

    public static int getInitialInstanceId() {
        return 1;
    }
}
