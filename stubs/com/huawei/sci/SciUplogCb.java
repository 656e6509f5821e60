/* Stand-in for the RCS native engine's SciUplogCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciUplogCb {
    public interface Callback {
        void sciUplogCbUplogNotify(String a);
        void sciUplogCbUplogResult(int a, boolean b);
        void sciUplogCbUplogFileClosed(String a);
        void sciUplogCbLogErrorCode(String a, String b, String c);
    }

    public static int setCallback(Callback cb) {
        return 0;
    }
}
