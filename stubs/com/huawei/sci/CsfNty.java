/* Stand-in for the RCS native engine's CsfNty (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class CsfNty {
    public static int registerReceiver(INotifyReceiver receiver, String name) {
        return 0;
    }
}
