/* Stand-in for the RCS native engine class UspMwi (JNI layer, no native code here). */
package com.huawei.usp;

public class UspMwi {
    public static int setCallback(UspSysCb a) {
        return 0;
    }
}
