/* Stand-in for the RCS native engine's SciCallLogCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciCallLogCb {
    public static class CALL_LOG {
    }

    public interface Callback {
        int sciCallLogCbLogAdded(long dwRecordId, CALL_LOG stCallLog);
    }

    public static int setCallback(Callback cb) {
        return 0;
    }
}
