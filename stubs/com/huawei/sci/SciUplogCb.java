/* Stand-in for the RCS native engine's SciUplogCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciUplogCb {
    public interface Callback {
        void sciUplogCbUplogNotify(String logUrl);
        void sciUplogCbUplogResult(int result, boolean userCanceled);
        void sciUplogCbUplogFileClosed(String filePath);
        void sciUplogCbLogErrorCode(String code, String text, String time);
    }

    static Callback callback;

    public static int setCallback(Callback cb) {
        callback = cb;
        return 0;
    }

    /** The engine reports an error code with its display text and time, as it does on its own thread. */
    public static void reportErrorCode(String code, String text, String time) {
        callback.sciUplogCbLogErrorCode(code, text, time);
    }
}
