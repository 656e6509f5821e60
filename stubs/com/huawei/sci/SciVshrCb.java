/* Stand-in for the RCS native engine's SciVshrCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

/**
 * setCallback drops its handler and returns 0, so none of these four events reaches a handler.
 */
public class SciVshrCb {
    public interface Callback {
        int sciVshrCbIncoming(long dwCallId, String pcCpnNumber, String pcCpnAddress, String pcCnnName, int iCallType, String pcFeatureCapsUri, String pcReferredByUri);
        int sciVshrCbAlerting(long dwCallId, long dwStatCode, boolean bEarlyMedia, boolean bRemoteVideo);
        int sciVshrCbTalking(long dwCallId, long dwStatCode, String pcFeatureCapsUri);
        int sciVshrCbTermed(long dwCallId, long dwStatCode, long dwCode1, long dwCode2, long dwCode3, long dwCode4);
    }

    public static int setCallback(Callback cb) {
        return 0;
    }
}
