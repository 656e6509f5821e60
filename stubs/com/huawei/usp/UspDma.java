/* Stand-in for the RCS native engine class UspDma (JNI layer, no native code here). */
package com.huawei.usp;

public class UspDma {
    public static int objFree(int a) {
        return 0;
    }

    public static int setCallback(UspSysCb a) {
        return 0;
    }
}
