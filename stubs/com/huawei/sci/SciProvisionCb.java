/* Stand-in for the RCS native engine's SciProvisionCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciProvisionCb {
    public interface Callback {
        void sciProvCbPostProvisionResult(int a, int b, String c);
    }

    public static int setCallback(Callback cb) {
        return 0;
    }
}
