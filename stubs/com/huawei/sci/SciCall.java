/*
 * Stand-in for the RCS native engine's call control (JNI layer). It keeps the live calls and
 * answers through the registered SciCallCb callback, posted on the main looper: an audio call goes
 * outgoing, alerting, then talking; an answer gives talking; a termination gives termed and the
 * call is dropped. The network side (NetworkSide) rings, hangs up and reports quality. Members no
 * flow needs return their neutral value.
 */
package com.huawei.sci;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls live in an insertion-ordered map under ids counted up from 1, so 0 never names a call.
 * Each event goes through post, which runs it on the main looper only if the call is still in the
 * map and a callback is registered, and otherwise drops it silently. Only audio calls are
 * modelled; the video, conference and configuration methods ignore their arguments.
 */
public class SciCall {
    public static class RECT {
        public long dwX;
        public long dwY;
        public long dwWidth;
        public long dwHeight;
    }

    public static class VIDEO_WIN {
        public RECT stRect;
    }

    private static final Map<Long, Call> calls = new LinkedHashMap<Long, Call>();
    private static long lastId = 0;

    /** A live call: counted from its start until its termination has been reported. */
    private static class Call {
        final boolean caller;
        final String featureCapsUri;
        int level = 0;

        Call(boolean caller, String number) {
            this.caller = caller;
            // A number without a colon gets a tel: prefix, e.g. 123 becomes tel:123; one with a
            // colon is kept as is.
            this.featureCapsUri = number.contains(":") ? number : "tel:" + number;
        }
    }

    private interface Event {
        void fire(SciCallCb.Callback cb);
    }

    /** Posts an event of a call; it is dropped if the call has ended by then. */
    private static void post(final long id, final Event event) {
        NetworkSide.post(new Runnable() {
            public void run() {
                if (calls.containsKey(id) && SciCallCb.callback != null) {
                    event.fire(SciCallCb.callback);
                }
            }
        });
    }

    /**
     * Status 0 is reported as 200, any other status as itself, e.g. 486 stays 486. The call is
     * removed only after the callback, so it still counts while the callback runs.
     */
    private static void postTermed(final long id, final long statType) {
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbTermed(id, 0, 0, statType, statType == 0 ? 200 : statType, 0, null, null);
                calls.remove(id);
            }
        });
    }

    /**
     * Walks to the last key, the call added most recently; 0 when no call is live.
     */
    private static long newest() {
        long id = 0;
        for (long key : calls.keySet()) {
            id = key;
        }
        return id;
    }

    static long incoming(final String number) {
        final long id = ++lastId;
        final Call call = new Call(false, number);
        calls.put(id, call);
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbIncoming(id, true, false, false, true, call.featureCapsUri, null, number,
                    call.featureCapsUri, null);
            }
        });
        return id;
    }

    /**
     * Only schedules the termination, so the call stays live and counted by getCallCount until the
     * posted event runs.
     */
    static boolean hangup(long statType) {
        long id = newest();
        if (id != 0) {
            postTermed(id, statType);
        }
        return id != 0;
    }

    static boolean quality(final int level) {
        final long id = newest();
        if (id == 0) {
            return false;
        }
        calls.get(id).level = level;
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbNetQty(id, 0, level);
            }
        });
        return true;
    }

    public static int initial() {
        return 0;
    }

    /**
     * The type argument is ignored; callId must have at least one slot. The three events fire in
     * posting order.
     */
    public static int audio(String number, int type, long[] callId) {
        final long id = ++lastId;
        final Call call = new Call(true, number);
        calls.put(id, call);
        callId[0] = id;
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbOutgoing(id, 0);
            }
        });
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbAlerting(id, 0, false, false);
            }
        });
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbTalking(id, 0, false, false, call.featureCapsUri);
            }
        });
        return 0;
    }

    /**
     * Returns 1 for an unknown id; type is ignored, and an outgoing call is accepted too.
     */
    public static int audioAnswer(final long id, int type) {
        final Call call = calls.get(id);
        if (call == null) {
            return 1;
        }
        post(id, new Event() {
            public void fire(SciCallCb.Callback cb) {
                cb.sciCallCbTalking(id, 0, false, false, call.featureCapsUri);
            }
        });
        return 0;
    }

    /**
     * The reason is ignored; the termination always reports status 0, hence 200.
     */
    public static int term(long id, long reason) {
        if (!calls.containsKey(id)) {
            return 1;
        }
        postTermed(id, 0);
        return 0;
    }

    /**
     * Digits are only recorded for NetworkSide.receivedDtmf: codes below 10 become '0' to '9', 10
     * becomes '*', any other code '#'.
     */
    public static int dtmf(long id, char code) {
        if (!calls.containsKey(id)) {
            return 1;
        }
        NetworkSide.dtmfReceived(code);
        return 0;
    }

    public static int getCallCount() {
        return calls.size();
    }

    public static boolean isCaller(long id) {
        Call call = calls.get(id);
        return call != null && call.caller;
    }

    /** Figures of an AMR-WB call at its last reported quality level (0 good, 1 normal, 2 bad). */
    public static int getAudioQoS(int id, SciCallAudioQosInfo[] info) {
        // Figures grow with the level set by quality: level 0 gives delay 40, jitter 5, loss 0.5
        // and 23850 bit/s, level 2 gives 200, 35, 9.5 and 12650. info[0] must already hold an
        // object.
        Call call = calls.get((long) id);
        if (call == null) {
            return 1;
        }
        SciCallAudioQosInfo qos = info[0];
        qos.codec = "AMR-WB";
        qos.delay = 40 + 80 * call.level;
        qos.jitter = 5 + 15 * call.level;
        qos.lostRatio = 0.5f + 4.5f * call.level;
        qos.sendLostRatio = qos.lostRatio;
        qos.recvBitRate = call.level < 2 ? 23850 : 12650;
        qos.sendBitRate = qos.recvBitRate;
        qos.upMeanSpeechLevel = -20;
        qos.downMeanSpeechLevel = -22;
        return 0;
    }

    public static int RestartPlayAudioSend(long a) {
        return 0;
    }

    public static int SSOp(int a, String b, int c, long[] d) {
        return 0;
    }

    public static int addVideo(long a, VIDEO_WIN b, VIDEO_WIN c) {
        return 0;
    }

    public static int agreeAddAssistantVideo(long a) {
        return 0;
    }

    public static int agreeAddVideo(long a, VIDEO_WIN b, VIDEO_WIN c) {
        return 0;
    }

    public static int assistantVideoRelease(long a) {
        return 0;
    }

    public static int assistantVideoRequest(long a) {
        return 0;
    }



    public static int audioHold(long a) {
        return 0;
    }

    public static int audioStart(long a) {
        return 0;
    }

    public static int audioStop(long a) {
        return 0;
    }

    public static int audioUnHold(long a) {
        return 0;
    }

    public static int audioWithExtParas(String a, int b, long[] c, long d) {
        return 0;
    }

    public static int callATrsf(long a, long b, int c) {
        return 0;
    }

    public static int callAddStrmLabel(long a, char b, long[] c) {
        return 0;
    }

    public static String callAdjustNum(String a, String b, long c) {
        return null;
    }

    public static int callAudioConf(String a, String b, int c, long[] d, String e, String f) {
        return 0;
    }

    public static int callAudioInstantConf(String a, int b, long c, long[] d) {
        return 0;
    }

    public static int callGetInfoInt(long a, int b) {
        return 0;
    }

    public static String callGetInfoStr(long a, int b) {
        return null;
    }

    public static int callGetVideoQuality() {
        return 0;
    }

    public static int callSendInfo(long a, int b, int c, String d) {
        return 0;
    }

    public static int callSetVideoQuality(int a) {
        return 0;
    }

    public static int callSupportAssistant(long a, char b) {
        return 0;
    }

    public static int callUTrsf(long a, String b, int c) {
        return 0;
    }

    public static int callUpdateDirect(long a, int b) {
        return 0;
    }

    public static int callVideoConf(String a, String b, int c, long[] d, String e, String f) {
        return 0;
    }

    public static int callVideoGetInfo(long a, int b) {
        return 0;
    }

    public static int callVideoInstantConf(String a, int b, long c, long[] d) {
        return 0;
    }

    public static boolean canAddVideo(long a) {
        return false;
    }

    public static boolean canAudio() {
        return false;
    }

    public static boolean canHold(long a) {
        return false;
    }

    public static boolean canUnHold(long a) {
        return false;
    }

    public static boolean canVideo() {
        return false;
    }

    public static int confInvite(long a, long[] b, String[] c) {
        return 0;
    }

    public static int confKickUser(long a, String[] b) {
        return 0;
    }

    public static int disagreeAddAssistantVideo(long a) {
        return 0;
    }

    public static int disagreeAddVideo(long a) {
        return 0;
    }


    public static boolean existCSCall() {
        return false;
    }

    public static boolean existEstablishingCall() {
        return false;
    }

    public static boolean existFgAudioCall() {
        return false;
    }

    public static boolean existFgVideoCall() {
        return false;
    }

    public static int getAlertInfoType(long a) {
        return 0;
    }

    public static boolean getAnswerMode(long a) {
        return false;
    }

    public static int getAssistVideoQoS(int a, SciCallVideoQosInfo[] b) {
        return 0;
    }



    public static long getCallId(long a) {
        return 0;
    }

    public static int getCallType(long a) {
        return 0;
    }

    public static int getCurrH264Profile(long a) {
        return 0;
    }

    public static String getCustomCfg(String a) {
        return null;
    }

    public static int getExtPara(long a, int b, int[] c) {
        return 0;
    }

    public static long getFgAudioCall() {
        return 0;
    }

    public static long getFgCall() {
        return 0;
    }

    public static int getHiInfoCount(long a) {
        return 0;
    }

    public static String getHiInfoNumber(long a, int b) {
        return null;
    }

    public static int getLocalRingDelayTime() {
        return 0;
    }

    public static int getMobileDeviceVideoLevel() {
        return 0;
    }

    public static boolean getNurse(long a) {
        return false;
    }

    public static String getPeerConfInfo(long a) {
        return null;
    }

    public static String getPeerProductComment(long a) {
        return null;
    }

    public static String getPeerProductName(long a) {
        return null;
    }

    public static String getPeerProductVer(long a) {
        return null;
    }

    public static String getPeerXConfId(long a) {
        return null;
    }

    public static long getQ850Cause(long a) {
        return 0;
    }

    public static String getSSOpNumber(int a) {
        return null;
    }

    public static String getSipPeerACGenVal(long a) {
        return null;
    }

    public static String getSipPeerAssertServiceId(long a) {
        return null;
    }

    public static String getSipPeerAsstSipUri(long a) {
        return null;
    }

    public static String getSipPeerAsstUri(long a) {
        return null;
    }

    public static String getSipPeerFromHdr(long a) {
        return null;
    }

    public static String getSipPeerFromUri(long a) {
        return null;
    }

    public static String getThirdPartyAppInfo(long a) {
        return null;
    }

    public static int getVideoConfigSet() {
        return 0;
    }

    public static int getVideoDelay() {
        return 0;
    }

    public static int getVideoMaxRecvBitRate() {
        return 0;
    }

    public static int getVideoMaxRecvFrameRate() {
        return 0;
    }

    public static int getVideoMaxRecvSize() {
        return 0;
    }

    public static int getVideoMaxSendBitRate() {
        return 0;
    }

    public static int getVideoMaxSendFrameRate() {
        return 0;
    }

    public static int getVideoMaxSendSize() {
        return 0;
    }

    public static int getVideoQoS(int a, SciCallVideoQosInfo[] b) {
        return 0;
    }

    public static int getVoiceDelay() {
        return 0;
    }



    public static boolean isUseSRTP(long a, int b) {
        return false;
    }

    public static int openFlashLight(long a, boolean b) {
        return 0;
    }

    public static int optAudioRes(long a, int b) {
        return 0;
    }

    public static int prepareVideo(long a, int b) {
        return 0;
    }

    public static int quickAudioConf(String a, String b, String c, int d, long[] e, long f) {
        return 0;
    }

    public static int quickVideoConf(String a, String b, String c, int d, long[] e, long f) {
        return 0;
    }

    public static int resetEncoderParameter(long a, int b, int c, int d, int e) {
        return 0;
    }

    public static int rmvVideo(long a) {
        return 0;
    }

    public static int setArsEnable(int a) {
        return 0;
    }

    public static int setAssistantVideoEnable(boolean a) {
        return 0;
    }

    public static int setAssistantVideoPara(char a, long b, long c) {
        return 0;
    }

    public static int setCallFactUri(String a) {
        return 0;
    }

    public static int setCfgValue(int a, int b, String c) {
        return 0;
    }

    public static int setCookie(long a, int b) {
        return 0;
    }

    public static int setCustomCfg(String a, String b) {
        return 0;
    }

    public static int setH264Profile(int a) {
        return 0;
    }

    public static int setKeepAlive(long a) {
        return 0;
    }

    public static int setMaxVideoLevel(int a) {
        return 0;
    }

    public static int setMediaData(int a, double b, int c, int d) {
        return 0;
    }

    public static int setScreenOrientation(int a) {
        return 0;
    }

    public static int setSrtpAudio(boolean a) {
        return 0;
    }

    public static int setSrtpVideo(boolean a) {
        return 0;
    }

    public static int setSystemInfo(int a, int b, int c, int d) {
        return 0;
    }

    public static int setVideoCameraRotate(int a) {
        return 0;
    }

    public static int setVideoConfigSet(int a) {
        return 0;
    }

    public static int setVideoDelay(int a) {
        return 0;
    }

    public static int setVideoDisplayType(int a) {
        return 0;
    }

    public static int setVideoHardwareAcc(int a) {
        return 0;
    }

    public static int setVideoMaxRecvBitRate(char a, long b) {
        return 0;
    }

    public static int setVideoMaxRecvFrameRate(char a, long b) {
        return 0;
    }

    public static int setVideoMaxRecvSize(char a, long b) {
        return 0;
    }

    public static int setVideoMaxSendBitRate(char a, long b) {
        return 0;
    }

    public static int setVideoMaxSendFrameRate(char a, long b) {
        return 0;
    }

    public static int setVideoMaxSendSize(char a, long b) {
        return 0;
    }

    public static int setVideoPreferSize(int a) {
        return 0;
    }

    public static int setVideoRenderRotate(int a) {
        return 0;
    }

    public static int setVoiceDelay(int a) {
        return 0;
    }

    public static int startAudioSend(long a) {
        return 0;
    }

    public static int startDisplayStaticPicture(long a, String b, int c, int d) {
        return 0;
    }

    public static int startVoiceGuide(String a) {
        return 0;
    }

    public static int stopAudioSend(long a) {
        return 0;
    }

    public static int stopDisplayStaticPicture(long a) {
        return 0;
    }

    public static int stopVoiceGuide() {
        return 0;
    }


    public static int video(String a, int b, VIDEO_WIN c, VIDEO_WIN d, long[] e) {
        return 0;
    }

    public static int videoAnswer(long a, int b, VIDEO_WIN c, VIDEO_WIN d) {
        return 0;
    }

    public static int videoAnswerWithExtParas(long a, int b, long c) {
        return 0;
    }

    public static int videoCloseLocal(long a) {
        return 0;
    }

    public static int videoCreateWindow(long a, char b) {
        return 0;
    }

    public static int videoDeleteWindow(long a, char b) {
        return 0;
    }

    public static int videoIncreaseSpeed(long a) {
        return 0;
    }

    public static int videoMoveLocal(long a, RECT b) {
        return 0;
    }

    public static int videoMoveRemote(long a, RECT b) {
        return 0;
    }

    public static int videoOpenLocal(long a) {
        return 0;
    }

    public static int videoShare(String a, int b, VIDEO_WIN c, long[] d) {
        return 0;
    }

    public static int videoShareAnswer(long a, int b, VIDEO_WIN c) {
        return 0;
    }

    public static int videoShareAnswerReq(long a, int b, VIDEO_WIN c) {
        return 0;
    }

    public static int videoShareReq(String a, int b, VIDEO_WIN c, long[] d) {
        return 0;
    }

    public static int videoShowLocal(long a, boolean b) {
        return 0;
    }

    public static int videoShowRemote(long a, boolean b) {
        return 0;
    }

    public static int videoStart(long a) {
        return 0;
    }

    public static int videoStop(long a) {
        return 0;
    }

    public static int videoWinHide(long a) {
        return 0;
    }

    public static int videoWinShow(long a) {
        return 0;
    }

    public static int videoWithExtParas(String a, int b, long[] c, long d) {
        return 0;
    }

    public static int callRmvStrmLabel(long a, char b, long c) {
        return 0;
    }
}
