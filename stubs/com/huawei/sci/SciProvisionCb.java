/* Stand-in for the RCS native engine's SciProvisionCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciProvisionCb {
    public interface Callback {
        void sciProvCbPostProvisionResult(int type, int status, String showMsg);
    }

    static Callback callback;

    public static int setCallback(Callback cb) {
        callback = cb;
        return 0;
    }

    /** The provisioning server's answer to an operation (engine type, status), posted on the main looper. */
    static void post(final int type, final int status) {
        NetworkSide.post(new Runnable() {
            @Override
            public void run() {
                callback.sciProvCbPostProvisionResult(type, status, "");
            }
        });
    }
}
