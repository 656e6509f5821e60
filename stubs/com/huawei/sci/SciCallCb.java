/* Stand-in for the RCS native engine's SciCallCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

/**
 * Declares the handler a client implements to hear of call events, such as incoming, alerting,
 * talking, hold, video changes and termination. setCallback keeps one handler in a package-private
 * static field, replacing any earlier one, and always returns 0. Nothing in this class invokes the
 * handler, so no call event reaches it from here.
 */
public class SciCallCb {
    static Callback callback;

    public interface Callback {
        int sciCallCbIncoming(long dwCallId, boolean bCidLegit, boolean bRemoteVideo, boolean bIsConf, boolean bWithSdp, String pcPeerUri, String pcPeerName, String pcPeerNum, String pcFeatureCapsUri, String pcReferredByUri);
        int sciCallCbMediaModified(long dwCallId);
        int sciCallCbAlerting(long dwCallId, long dwStatCode, boolean bEarlyMedia, boolean bRemoteVideo);
        int sciCallCbOutgoing(long dwCallId, long dwType);
        int sciCallCbTalking(long dwCallId, long dwMediaType, boolean bLocalVideo, boolean bRemoteVideo, String pcFeatureCapsUri);
        int sciCallCbTermed(long dwCallId, long dwSipRet, long dwStatCode, long dwStatType, long dwStatusCode_SIP, long dwQ850Cause, String pcWarningText_SIP, String pcReasonText_SIP);
        int sciCallCbHoldResult(long dwCallId, long dwMediaType, long dwStatCode);
        int sciCallCbUnHoldResult(long dwCallId, long dwMediaType, long dwStatCode);
        int sciCallCbHeld(long dwCallId, long dwMediaType);
        int sciCallCbUnHeld(long dwCallId, long dwMediaType);
        int sciCallCbConfEnter(long dwLocalCallId, long dwPeerCallId, long dwConfId);
        int sciCallCbNetQty(long dwCallId, long dwMediaType, long dwLvl);
        int sciCallCbVideoArrived(long dwCallId, long dwMediaType, long dwPT);
        int sciCallCbResolutionChange(long dwCallId, int type, int width, int height);
        int sciCallCbEncodeResolutionChange(long dwCallId, int type, int width, int height, boolean needRestartCamera);
        int sciCallCbFirstFrameArrived(long dwCallId, long dwMediaType);
        int sciCallCbAssistFirstFrameArrived(long dwCallId, long dwMediaType);
        int sciCallCbAudioDelay(int audioDelay);
        int sciCallCbNetStatusChange(long callID, int status, int videoType);
        int sciCallCbVideoAddReq(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbStopPictureDisplay(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbAssistantVideoAddReq(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbAssistantVideoRmvReq(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbAssistantStatusChange(long dwLocalCallId, long assistStatus);
        int sciCallCbAssistantErrStatusChange(long dwLocalCallId, long assistErrStatus);
        int sciCallCbVideoAdded(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbVideoRejected(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbVideoCanceled(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbVideoRemoved(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbForwarded(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbCameraSwitched(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbVideoStarted(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbMediaErr(int errcode, int mediatype, int forwardtype);
        int sciCallCbTransferResult(long dwLocalCallId, long dwPeerCallId, long dwStatCode);
        int sciCallCbTransferTermed(long dwLocalCallId, long dwPeerCallId, long dwSipRet);
        int sciCallCbSipInfo(long dwLocalCallId, int iBodyType, int iMinorType, String pBody);
        int sciCallCbCameraStarted(long dwLocalCallId, long dwPeerCallId);
        int sciCallCbDiagnosesReport(long dwLocalCallId, int iDiagnosesResult, int iDiagnosesSrc);
        int sciCallCbVolumeReport(int iType, int iWarningLevel);
        int sciCallCbDtmfEventReport(long dwLocalCallId, int iType);
        int sciCallCbMicAlreadyUse();
        boolean sciCallCbCheckReferredCall(String cnumber);
    }

    public static int setCallback(Callback cb) {
        callback = cb;
        return 0;
    }
}
