/*
 * Holds one call's session data and acts on that call: each instance keeps the identifier the
 * native call layer uses, plus the type, status, peer, timing and diagnosis values that package
 * code fills in through the protected setters. Nearly every action method logs the session id and
 * then passes that id to either SciCall or _CallApi, returning their result unchanged, so the
 * instance itself keeps almost no call logic. Values that come from the live call (QoS figures,
 * SIP header contents, peer user-agent parts) are read from SciCall on each request and are not
 * cached. Conference invite and kick calls also update participant state through ConferenceApi,
 * but only after the native request reports success.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallAudioQosInfo;
import com.huawei.sci.SciCallVideoQosInfo;
import com.huawei.sci.SciLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫会话类。 Note：该类对象用于存储从Call模块获取的callSession数据，<br>
 *                          以及作为API类参数和Call模块C层进行数据交换
 */
public class CallSession implements Serializable
{
    
    /**
     * 缺省值，无效
     */
    public static final int INVALID_ID = 255;
    
    /**
     *  无错误码
     */
    public static final int ERRCODE_OK = 0;
    
    /**
     * 失败
     */
    public static final int ERRCODE_FAILED = 1;
    
    /**
     *  服务器的注册状态是非成功状态
     */
    public static final int ERRCODE_SERVER_DISCONNECTED = 2;
    
    /**
     *  已经存在的CS域呼叫
     */
    public static final int ERRCODE_EXIST_CS_CALL = 3;
    
    /**
     * 摄像头打开失败
     */
    public static final int ERRCODE_CAMERA_FAILED = 4;
    
    /**
     * 用户未开通权限
     */
    public static final int ERRCODE_USER_NOLICENSE = 5;
    
    /**
     * 空闲(Idle)状态
     */
    public static final int STATUS_IDLE = 0;
    
    /**
     * 去电（呼出）状态
     */
    public static final int STATUS_OUTGOING = 1;
    
    /**
     *  入呼状态
     */
    public static final int STATUS_INCOMING = 2;
    
    /**
     *  正在联系对方状态
     */
    public static final int STATUS_ALERTING = 3;
    
    /**
     *  通话中状态
     */
    public static final int STATUS_CONNECTED = 4;
    
    /**
     * 保持状态
     */
    public static final int STATUS_HOLD = 5;
    
    /**
     * 被保持状态
     */
    public static final int STATUS_HELD = 6;
    
    /**
     * 当前会话转接
     */
    public static final int STATUS_FORWARDED = 7;
    
    /**
     * 语音通话
     */
    public static final int TYPE_AUDIO = 0;
    
    /**
     * 视频通话
     */
    public static final int TYPE_VIDEO = 1;
    
    /**
     * 视频共享
     */
    public static final int TYPE_VIDEO_SHARE = 2;
    
    /**
     * 语音呼入
     */
    public static final int TYPE_AUDIO_INCOMING = 1;
    
    /**
     * 语音呼出
     */
    public static final int TYPE_AUDIO_OUTGOING = 2;
    
    /**
     * 未接语音
     */
    public static final int TYPE_AUDIO_MISSING = 3;
    
    /**
     * 视频呼入
     */
    public static final int TYPE_VIDEO_INCOMING = 4;
    
    /**
     * 视频呼出
     */
    public static final int TYPE_VIDEO_OUTGOING = 5;
    
    /**
     * 未接视频
     */
    public static final int TYPE_VIDEO_MISSING = 6;
    
    /**
     * 共享入呼
     */
    public static final int TYPE_VIDEO_SHARE_INCOMING = 7;

    /**
     *  共享呼出
     */
    public static final int TYPE_VIDEO_SHARE_OUTGOING = 8;

    /**
     *  未接共享
     */
    public static final int TYPE_VIDEO_SHARE_MISSING = 9;
    
    /**
     * Info type keys passed to getCallInfoInt, getCallInfoStr or getCallvideoInfo; the method
     * chosen must match whether the key yields a number or a string.
     */
    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_IP = 17;
    
    public static final int TYPE_CALL_INFO_REMOTE_AUDIO_PORT = 18;
    
    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_IP = 19;
    
    public static final int TYPE_CALL_INFO_REMOTE_VIDEO_PORT = 20;
    
    public static final int TYPE_CALL_INFO_H264_SEND_PAYLOAD = 21;
    
    public static final int TYPE_CALL_INFO_H264_RECV_PAYLOAD = 22;
    
    public static final int TYPE_CALL_INFO_H264_CDC_PAYLOAD = 23;
    
    public static final int TYPE_CALL_INFO_H264_BIT_RATE = 24;
    
    public static final int TYPE_CALL_INFO_H264_FRAME_RATE = 25;
    
    public static final int TYPE_CALL_INFO_H264_X_RES = 26;
    
    public static final int TYPE_CALL_INFO_H264_Y_RES = 27;
    
    /**
     * Profile key sits at 35 and breaks the 17 to 27 run of the keys above.
     */
    public static final int TYPE_CALL_INFO_H264_CURR_PROFILE = 35;
    
    /**
     * Same values (26 and 27) as the TYPE_CALL_INFO_H264 resolution keys, so either name selects
     * the same info item.
     */
    public static final int TYPE_VIDEO_INFO_H264_X_RES = 26;
    
    public static final int TYPE_VIDEO_INFO_H264_Y_RES = 27;
    
    /**
     * Media stream selectors; CALL_STREAM_TYPE_AUDIO and CALL_STREAM_TYPE_VIDEO hold the same
     * values as TYPE_AUDIO and TYPE_VIDEO.
     */
    public static final int CALL_STREAM_TYPE_AUDIO = 0;
    
    public static final int CALL_STREAM_TYPE_VIDEO = 1;
    
    /**
     * Window type values, passed as char to the window and stream label methods below.
     */
    public static final int CALL_WINDOW_TYPE_BROADCAST = 0;
    
    public static final int CALL_WINDOW_TYPE_ATTENDEE = 1;
    
    /**
     * Selectors for getSipContent; each value picks one SciCall getter in its switch, and a value
     * outside 0 to 8 returns null.
     */
    public static final int SIP_CONTENT_TYPE_FROM_URI = 0;
    
    public static final int SIP_CONTENT_TYPE_PAI_URI = 1;
    
    public static final int SIP_CONTENT_TYPE_CONF_INFO = 2;
    
    public static final int SIP_CONTENT_TYPE_PAI_SIP_URI = 3;
    
    public static final int SIP_CONTENT_TYPE_P_ASSERTED_SERVICE = 4;
    
    /**
     * Accepted keys for getPeerUserAgentInfoByParameter; matching is exact and case-sensitive
     * through String.equals.
     */
    public static final String GET_PEER_USER_AGENT_PRODUCT_NAME = "productName";
    
    public static final String GET_PEER_USER_AGENT_PRODUCT_VERSION = "productVersion";
    
    public static final String GET_PEER_USER_AGENT_PRODUCT_COMMENT = "productComment";
    
    public static final int SIP_CONTENT_TYPE_AC_GEN_VAL = 5;
    
    public static final int SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO = 6;
    
    public static final int SIP_CONTENT_TYPE_X_CONFERENCE_ID = 7;
    
    public static final int SIP_CONTENT_TYPE_FROM_HEADER = 8;
    
    /**
     * 麦克音音源
     */
    public static final int CALL_AUDIO_SOURCE_MIC = 0;
    
    /**
     * 喇叭音音源
     */
    public static final int CALL_AUDIO_SOURCE_HORN = 1;
    
    /**
     * 混音音源(喇叭和麦克)
     */
    public static final int CALL_AUDIO_SOURCE_MIXED = 2;
    
    /**
     * 立体声
     */
    public static final int CALL_AUDIO_SOURCE_STEREO = 3;
    
    /**
     * Body type and minor type values meant for callSendInfo.
     */
    public static final int INFO_BODY_TYPE_APPLICATION = 5;
    
    public static final int INFO_BODY_MINOR_TYPE_XML = 44;
    
    /**
     * 日志Tag
     */
    private static String logTag = "CallApi";
    
    /**
     * Error code from the ERRCODE_ constants; set at construction and later through setErrCode.
     */
    private int errCode;
    
    private int type;
    
    /**
     * Detail type kept apart from type; its TYPE_*_INCOMING/OUTGOING/MISSING numbering overlaps
     * the TYPE_AUDIO/VIDEO values, so a number alone does not show which set it belongs to.
     */
    private int detailsType;
    
    private PeerInfo peer;
    
    /**
     * Seconds of talk time; stays 0 until calcDuration stores a value.
     */
    private int duration = 0;
    
    private int ringType = 0;
    
    /**
     * Starts true and only terminate() clears it, so a session ended from the far side keeps
     * reporting true.
     */
    private boolean terminatedByPeer = true;
    
    private boolean withEarlyMedia = false;
    
    private boolean conf = false;
    
    /**
     * Defaults here differ from no constructor argument, since the constructor overwrites
     * unknownType, spVideoCall and appKey.
     */
    private boolean unknownType = true;
    
    private boolean spVideoCall = false;
    
    private String appKey = null;
    
    /**
     * Identifier passed to every native call; equals compares sessions by this value alone.
     */
    private long sessionId;
    
    // 会话状态
    private int status;
    
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() at construction;
     * calcDuration measures from it.
     */
    private long occurDate;
    
    private boolean inComing;
    
    private long sipCause;
    
    private String reasonText;
    
    /**
     * Diagnosis values start at 0 and 15 and are reset to the same values in the constructor.
     */
    private int diagnosesResult = 0;
    
    private int diagnosesSrc = 15;
    
    private String warningText;
    
    private long sipStatusCode;
    
    private long q850Cause;
    
    /**
     *  Feature Caps URI
     */
    private String featureCapsUri;

    private String referredByUri;
    
    /**
     * Holds the caller's list reference as given; the getter returns that same reference, so
     * changes made through either side are visible to both.
     */
    private List<String> historyInfoNumList;
    
    private boolean autoAnswer;
    
    private boolean nurse;
    
    /**
     * Fills the identity fields and stamps occurDate with the current time; duration, ringType,
     * terminatedByPeer and the other fields not listed keep their field defaults.
     */
    protected CallSession(int errCode, int type, int detailsType, PeerInfo peer, long sessionId, int status,
        boolean inComing, boolean conf, boolean unknownType, boolean spVideoCall, String appKey)
    {
        super();
        this.errCode = errCode;
        this.type = type;
        this.detailsType = detailsType;
        this.peer = peer;
        this.sessionId = sessionId;
        this.status = status;
        this.occurDate = System.currentTimeMillis();
        this.inComing = inComing;
        this.conf = conf;
        this.diagnosesResult = 0;
        this.diagnosesSrc = 15;
        
        this.unknownType = unknownType;
        this.spVideoCall = spVideoCall;
        this.appKey = appKey;
    }
    
    /**
     * Overloads rather than overrides Object.equals, so it takes effect only where the argument's
     * static type is CallSession; two sessions match when their session ids are equal, and null
     * gives false.
     */
    public boolean equals(CallSession call)
    {
        
        if (null == call)
        {
            return false;
        }
        else
        {
            return this.sessionId == call.getSessionId();
        }
        
    }
    
    /**
     * Stores and returns whole seconds since occurDate, cut down by integer division: a session
     * created 12,900 ms ago gives 12.
     */
    protected int calcDuration()
    {
        duration = (int)((System.currentTimeMillis() - occurDate) / 1000);
        return duration;
    }
    
    /**
     * Returns the value last stored by calcDuration and does no timing of its own.
     */
    public int getDuration()
    {
        return duration;
    }
    
    /**
     * accept 接听入呼
     * @param mediaType 0-语音 1-视频
     */
    public void accept(int mediaType)
    {
        // Picks the accept path by media type: 0 answers with audio, 1 answers with video; any
        // other value only logs and leaves the call unanswered.
        switch (mediaType)
        {
            case TYPE_AUDIO:
                SciLog.logApi(logTag, "accept audio ID:" + sessionId);
                _CallApi.acceptAudioCall(sessionId);
                break;
            case TYPE_VIDEO:
                SciLog.logApi(logTag, "accept video ID:" + sessionId);
                _CallApi.acceptVideoCallX(sessionId);
                break;
            default:
                SciLog.logApi(logTag, "accept invalid ID:" + sessionId);
                break;
        }
    }
    
    /**
     * 接听入呼，视频接听时携带扩展参数
     * @param mediaType 0-语音 1-视频
     * @param intent 扩展参数
     */
    public void acceptWithExtParas(int mediaType, Intent intent)
    {
        // Same switch as accept, except that the video branch forwards the intent as extra
        // parameters; the intent is ignored for audio.
        switch (mediaType)
        {
            case TYPE_AUDIO:
                SciLog.logApi(logTag, "accept audio ID:" + sessionId);
                _CallApi.acceptAudioCall(sessionId);
                break;
            case TYPE_VIDEO:
                SciLog.logApi(logTag, "accept acceptWithExtParas ID:" + sessionId);
                _CallApi.acceptVideoCallWithExtParas(sessionId, intent);
                break;
            default:
                SciLog.logApi(logTag, "accept invalid ID:" + sessionId);
                break;
        }
    }
    
    /**
     * prepareVideo 准备视频
     */
    public void prepareVideo()
    {
        SciLog.logApi(logTag, "prepareVideo ID:" + sessionId);
        
        _CallApi.prepareVideo(sessionId);
    }
    
    /**
     * terminate 终止通话
     */
    public void terminate()
    {
        SciLog.logApi(logTag, "terminate ID:" + sessionId);
        
        // Cleared before the native terminate so that isTerminatedByPeer reports false for a
        // locally ended call, even if the end event arrives during the native call.
        terminatedByPeer = false;
        _CallApi.terminateCall(sessionId);
    }
    
    /**
     * 接受视频共享的分享
     * @return int
     */
    public int acceptVideoShare()
    {
        SciLog.logApi(logTag, "acceptVideoShare ID:" + sessionId);
        
        return _CallApi.acceptVideoShare(sessionId);
    }
    
    /**
     * 结束视频共享的分享 
     * @return int    
     */
    public int termVideoShare()
    {
        SciLog.logApi(logTag, "termVideoShare ID:" + sessionId);
        // Sends the same SciCall.term(sessionId, 0L) as termVideoShareReq; the two methods differ
        // only in their log text.
        return SciCall.term(sessionId, 0L);
    }
    
    /**
     * 接受视频共享的请求
     * @return int
     */
    public int acceptVideoShareReq()
    {
        SciLog.logApi(logTag, "acceptVideoShareReq ID:" + sessionId);
        
        return _CallApi.acceptVideoShareReq(sessionId);
    }
    
    /**
     * 结束视频共享的请求 
     * @return int   
     */
    public int termVideoShareReq()
    {
        SciLog.logApi(logTag, "termVideoShareReq ID:" + sessionId);
        return SciCall.term(sessionId, 0L);
    }

    /**
     * 请求辅流视频
     * @return ret
     */
    public int assistantVideoRequest()
    {
        SciLog.logApi(logTag, "assistantVideoRequest ID:" + sessionId);
        // Assistant stream calls go straight to SciCall and return its result code without local
        // state changes.
        return SciCall.assistantVideoRequest(sessionId);
    }
    
    /**
     * 释放辅流视频
     * @return ret
     */
    public int assistantVideoRelease()
    {
        SciLog.logApi(logTag, "assistantVideoRelease ID:" + sessionId);
        return SciCall.assistantVideoRelease(sessionId);
    }

    /**
     * 同意加入辅流视频
     * @return ret
     */
    public int agreeAddAssistantVideo()
    {
        SciLog.logApi(logTag, "agreeAddAssistantVideo ID:" + sessionId);
        return SciCall.agreeAddAssistantVideo(sessionId);
    }

    /**
     * 拒绝加入辅流视频
     * @return ret
     */
    public int disagreeAddAssistantVideo()
    {
        SciLog.logApi(logTag, "disagreeAddAssistantVideo ID:" + sessionId);
        return SciCall.disagreeAddAssistantVideo(sessionId);
    }
    
    /**
     * Passes supportType to the native layer unlogged and returns its result.
     */
    public int callSupportAssistant(char supportType)
    {
        return SciCall.callSupportAssistant(sessionId, supportType);
    }
    
    /**
     * 获取通话的视频信息
     * @param infoType 信息类型
     * @return 相应信息类型下的视频信息
     */
    public int getCallvideoInfo(int infoType)
    {
        // Each info getter reads live from the native layer on every call; the infoType keys are
        // the TYPE_CALL_INFO_ and TYPE_VIDEO_INFO_ constants.
        return SciCall.callVideoGetInfo(sessionId, infoType);
    }
    
    /**
     * 获取通话的整型信息
     * @return int 相应信息类型下的整型信息
     */
    public int getCallInfoInt(int infoType)
    {
        return SciCall.callGetInfoInt(sessionId, infoType);
    }
    
    /**
     * 获取通话的字符串信息
     * @return String 相应信息类型下的字符串信息
     */
    public String getCallInfoStr(int infoType)
    {
        return SciCall.callGetInfoStr(sessionId, infoType);
    }

    /**
     * Forwards the flashlight switch for this session and returns the native result code.
     */
    public int openFlashLight(boolean bOpen)
    {
        SciLog.logApi(logTag, "openFlashLight Id:" + sessionId + "bOpen:" + bOpen);
        return SciCall.openFlashLight(sessionId, bOpen);
    }
    
    /**
     * Hold and unhold act on audio through SciCall; isAbleToHold and isAbleToUnhold report whether
     * the native layer allows them.
     */
    public void hold()
    {
        SciLog.logApi(logTag, "hold ID:" + sessionId);
        SciCall.audioHold(sessionId);
    }
    
    public void unHold()
    {
        SciLog.logApi(logTag, "unHold ID:" + sessionId);
        SciCall.audioUnHold(sessionId);
    }
    
    /**
     * Mute maps to SciCall.audioStop and unMute to audioStart, unlike pauseAudio and resumeAudio,
     * which stop and start only audio sending.
     */
    public void mute()
    {
        SciLog.logApi(logTag, "mute ID:" + sessionId);
        SciCall.audioStop(sessionId);
    }
    
    public void unMute()
    {
        SciLog.logApi(logTag, "unMute ID:" + sessionId);
        SciCall.audioStart(sessionId);
    }

    public int resumeAudio()
    {
        SciLog.logApi(logTag, "resumeAudio ID:" + sessionId);
        return SciCall.startAudioSend(sessionId);
    }

    public int pauseAudio()
    {
        SciLog.logApi(logTag, "pauseAudio ID:" + sessionId);
        return SciCall.stopAudioSend(sessionId);
    }
    
    /**
     * Restarts playback through SciCall.RestartPlayAudioSend and returns its result code.
     */
    public int restartAudioPlay()
    {
        SciLog.logApi(logTag, "restartAudioPlay ID:" + sessionId);
        return SciCall.RestartPlayAudioSend(sessionId);
    }

    /**
     * Does not touch this session's native call: it only asks _CallApi.handleVolumeChanged, so the
     * effect depends on that method rather than on sessionId.
     */
    public void stopAlerting()
    {
        SciLog.logApi(logTag, "stopAlerting ID:" + sessionId);
        
        _CallApi.handleVolumeChanged();
    }
    
    /**
     * The DTMF string is logged in full before being sent, and the return value of
     * _CallApi.sendDtmf is passed back.
     */
    public int sendDtmf(String discript)
    {
        SciLog.logApi(logTag, "sendDtmf ID:" + sessionId + " dtmf:" + discript);
        
        return _CallApi.sendDtmf(sessionId, discript);
    }
    
    /**
     * Video upgrade steps: addVideo asks the peer, and the receiving side answers with
     * acceptAddVideo or rejectAddVideo; removeVideo drops video from the call.
     */
    public void addVideo()
    {
        SciLog.logApi(logTag, "addVideo ID:" + sessionId);
        
        _CallApi.addVideoX(sessionId);
    }
    
    public void acceptAddVideo()
    {
        SciLog.logApi(logTag, "acceptAddVideo ID:" + sessionId);
        
        _CallApi.acceptAddingVideoX(sessionId);
    }
    
    public void rejectAddVideo()
    {
        SciLog.logApi(logTag, "rejectAddVideo ID:" + sessionId);
        
        _CallApi.rejectAddingVideo(sessionId);
    }
    
    public void removeVideo()
    {
        SciLog.logApi(logTag, "removeVideo ID:" + sessionId);
        
        _CallApi.removeVideo(sessionId);
    }
    
    /**
     * Show and hide forward to _CallApi and return nothing, so failures are not reported here.
     */
    public void showVideoWindow()
    {
        SciLog.logApi(logTag, "showVideoWindow ID:" + sessionId);
        
        _CallApi.showVideoWindow(sessionId);
    }
    
    public void hideVideoWindow()
    {
        SciLog.logApi(logTag, "hideVideoWindow ID:" + sessionId);
        
        _CallApi.hideVideoWindow(sessionId);
    }
    
    /**
     * Parameters pass through unchanged; their meaning and ranges are left to
     * _CallApi.startDisplayStaticPicture.
     */
    public int startDisplayStaticPicture(String PicturePath, int IntervalSec, int SwitchModel)
    {
        SciLog.logApi(logTag, "startDisplayStaticPicture ID:" + sessionId);
        return _CallApi.startDisplayStaticPicture(sessionId, PicturePath, IntervalSec, SwitchModel);
    }
    
    public int stopDisplayStaticPicture()
    {
        SciLog.logApi(logTag, "stopDisplayStaticPicture ID:" + sessionId);
        return _CallApi.stopDisplayStaticPicture(sessionId);
    }
    
    public int closeLocalVideo()
    {
        SciLog.logApi(logTag, "closeLocalVideo ID:" + sessionId);
        return _CallApi.closeLocalVideo(sessionId);
    }
    
    public int openLocalVideo()
    {
        SciLog.logApi(logTag, "openLocalVideo ID:" + sessionId);
        return _CallApi.openLocalVideo(sessionId);
    }
    
    /**
     * window_type takes the CALL_WINDOW_TYPE_ values as char and is logged before the request.
     */
    public int deleteVideoWindow(char window_type)
    {
        SciLog.logApi(logTag, "deleteVideoWindow ID:" + sessionId + " videoType:" + window_type);
        
        return _CallApi.deleteVideoWindow(sessionId, window_type);
    }
    
    public int createVideoWindow(char window_type)
    {
        SciLog.logApi(logTag, "createVideoWindow ID:" + sessionId + " videoType:" + window_type);
        
        return _CallApi.createVideoWindow(sessionId, window_type);
    }
    
    public int increaseSpeedVideo()
    {
        SciLog.logApi(logTag, "increaseSpeedVideo ID:" + sessionId);
        
        return _CallApi.increaseSpeedVideo(sessionId);
    }
    
    /**
     * isAbleToHold
     * @return boolean
     */
    public boolean isAbleToHold()
    {
        // Asked fresh from SciCall on each call, so the answer follows the call's current state.
        return SciCall.canHold(sessionId);
    }
    
    /**
     * isAbleToUnhold
     * @return boolean
     */
    public boolean isAbleToUnhold()
    {
        return SciCall.canUnHold(sessionId);
    }

    /**
     * isAbleToAddVideo
     * @return boolean
     */
    public boolean isAbleToAddVideo()
    {
        return SciCall.canAddVideo(sessionId);
    }
    
    /**
     * 音频资源操作
     * @param operation 动作类型
     * @return SciCall接口返回值
     */
    public int optAudioRes(int operation)
    {
        SciLog.logApi(logTag, "optAudioRes ID:" + sessionId + " , operation:" + operation);
        // The operation code is logged and passed on unchanged; its allowed values are set by
        // SciCall.optAudioRes.
        return SciCall.optAudioRes(sessionId, operation);
    }
    
    /**
     * Maps one of the three GET_PEER_USER_AGENT_ keys to its SciCall getter; returns null for a
     * null or empty key and for any unknown key, logging an error in both cases.
     */
    public String getPeerUserAgentInfoByParameter(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is empty");
            return null;
        }
        
        if (GET_PEER_USER_AGENT_PRODUCT_NAME.equals(str))
        {
            return SciCall.getPeerProductName(sessionId);
        }
        else if (GET_PEER_USER_AGENT_PRODUCT_VERSION.equals(str))
        {
            return SciCall.getPeerProductVer(sessionId);
        }
        else if (GET_PEER_USER_AGENT_PRODUCT_COMMENT.equals(str))
        {
            return SciCall.getPeerProductComment(sessionId);
        }
        
        // Reached only when none of the three keys matched.
        LogApi.e("V2OIP", "CallSession getPeerUserAgentInfoByParameter parameter is invalid");
        return null;
    }
    
    public int getErrCode()
    {
        return errCode;
    }
    
    protected void setErrCode(int errCode)
    {
        this.errCode = errCode;
    }
    
    public int getType()
    {
        return type;
    }

    public int getDetailsType()
    {
        return detailsType;
    }
    
    protected void setType(int type)
    {
        this.type = type;
    }
    
    protected void setOriginType(int detailsType)
    {
        this.detailsType = detailsType;
    }

    public PeerInfo getPeer()
    {
        return peer;
    }
    
    protected void setPeer(PeerInfo peer)
    {
        this.peer = peer;
    }
    
    protected void setIsConf(boolean conf)
    {
        this.conf = conf;
    }
    
    protected void setIsUnknowType(boolean uktype)
    {
        unknownType = uktype;
    }
    
    public void setIsSpVideoCall(boolean spCall)
    {
        spVideoCall = spCall;
    }
    
    public void setAppKey(String appKey)
    {
        this.appKey = appKey;
    }
    
    // 将告警信息类型映射为振铃类型
    protected void setRingtype(long callId)
    {
        // Reads the alert type of callId, not of sessionId, so the caller chooses which call
        // supplies it.
        int alertId = SciCall.getAlertInfoType(callId);
        // Alert types 8 through 13 map in order to ring types 1 through 6 (for example, 10 gives
        // 3); any other value leaves ringType as it was, 0 if never set.
        if (8 == alertId)
        {
            this.ringType = 1;
        }
        else if (9 == alertId)
        {
            this.ringType = 2;
        }
        else if (10 == alertId)
        {
            this.ringType = 3;
        }
        else if (11 == alertId)
        {
            this.ringType = 4;
        }
        else if (12 == alertId)
        {
            this.ringType = 5;
        }
        else if (13 == alertId)
        {
            this.ringType = 6;
        }
        
    }
    
    /**
     * Returns the value stored by setRingtype; 0 means no mapped alert type has been seen.
     */
    public int ringType()
    {
        return ringType;
    }
    
    protected void setDiagnosesResult(int diagnosesResult)
    {
        this.diagnosesResult = diagnosesResult;
    }
    
    protected void setDiagnosesSrc(int diagnosesSrc)
    {
        this.diagnosesSrc = diagnosesSrc;
    }
    
    public int getDiagnosesResult()
    {
        return diagnosesResult;
    }
    
    public int getDiagnosesSrc()
    {
        return diagnosesSrc;
    }
    
    /**
     * Stores the reference without copying.
     */
    protected void setHistoryInfoNumList(List<String> numList)
    {
        this.historyInfoNumList = numList;
    }
    
    public List<String> getHistoryInfoNumList()
    {
        return this.historyInfoNumList;
    }
    
    protected void setAutoAnswer(boolean isAutoAnswer)
    {
        this.autoAnswer = isAutoAnswer;
    }
    
    public boolean isAutoAnswer()
    {
        return this.autoAnswer;
    }
    
    protected void setNurse(boolean isNurse)
    {
        this.nurse = isNurse;
    }
    
    public boolean isNurse()
    {
        return this.nurse;
    }
    
    /**
     * Fills an AudioQosInfo from one native QoS read; returns null if the native layer leaves the
     * slot empty.
     */
    public AudioQosInfo getAudioQos()
    {
        AudioQosInfo AudioQos = new AudioQosInfo();
        // The one-element array lets SciCall.getAudioQoS fill in or replace the element it was
        // handed; the slot is pre-filled so a call that writes nothing still leaves an object to
        // read.
        SciCallAudioQosInfo[] scCallAudioQos = new SciCallAudioQosInfo[1];
        scCallAudioQos[0] = new SciCallAudioQosInfo();
        
        SciCall.getAudioQoS((int)sessionId, scCallAudioQos);
        // Covers the native layer setting the slot to null.
        if (null == scCallAudioQos[0])
        {
            LogApi.e("V2OIP", "CallSession getAudioQos scCallAudioQos is empty");
            return null;
        }
        
        // Each field is copied over one by one, so a field added to SciCallAudioQosInfo shows up
        // in the result only if a line is added here.
        AudioQos.setDelay(scCallAudioQos[0].delay);
        AudioQos.setJitter(scCallAudioQos[0].jitter);
        AudioQos.setLostRatio(scCallAudioQos[0].lostRatio);
        AudioQos.setSendLostRatio(scCallAudioQos[0].sendLostRatio);
        AudioQos.setRecvBitRate(scCallAudioQos[0].recvBitRate);
        AudioQos.setSendBitRate(scCallAudioQos[0].sendBitRate);
        AudioQos.setCodec(scCallAudioQos[0].codec);
        AudioQos.setUpMeanSpeechLevel(scCallAudioQos[0].upMeanSpeechLevel);
        AudioQos.setDownMeanSpeechLevel(scCallAudioQos[0].downMeanSpeechLevel);
        LogApi.i(logTag, "getAudioQos upMeanSpeechLevel : " + AudioQos.getUpMeanSpeechLevel() + " downMeanSpeechLevel : " + AudioQos.getDownMeanSpeechLevel());
        return AudioQos;
    }
    
    /**
     * Shortcut for getVideoQos(0), the main video stream.
     */
    public VideoQosInfo getVideoQos()
    {
        LogApi.i(logTag, "getVideoQos : ");
        return getVideoQos(0);
    }
    
    /**
     * Shortcut for getVideoQos(1), the assistant stream.
     */
    public VideoQosInfo getAssistVideoQos()
    {
        LogApi.i(logTag, "getAssistVideoQos: ");
        return getVideoQos(1);
    }
    
    /**
     * 获取视频QoS
     * @param type 0-主视频 1-辅流视频
     * @return 视频QoS信息
     */
    public VideoQosInfo getVideoQos(int type)
    {
        VideoQosInfo VideoQos = new VideoQosInfo();
        SciCallVideoQosInfo[] scCallVideoQos = new SciCallVideoQosInfo[1];
        scCallVideoQos[0] = new SciCallVideoQosInfo();
        // Only 0 and 1 trigger a native read; any other type skips both branches and returns the
        // default values of the fresh SciCallVideoQosInfo.
        if (0 == type)
        {
            SciCall.getVideoQoS((int)sessionId, scCallVideoQos);
        }
        else if (1 == type)
        {
            SciCall.getAssistVideoQoS((int)sessionId, scCallVideoQos);
        }

        // Null here means the native read cleared the slot; the caller receives null instead of
        // partial data.
        if (null == scCallVideoQos[0])
        {
            LogApi.e("V2OIP", "CallSession getVideoQos scCallVideoQos is empty");
            return null;
        }

        VideoQos.setDelay(scCallVideoQos[0].delay);
        VideoQos.setJitter(scCallVideoQos[0].jitter);
        VideoQos.setLostRatio(scCallVideoQos[0].lostRatio);
        VideoQos.setSendLostRatio(scCallVideoQos[0].sendLostRatio);
        VideoQos.setRecvBitRate(scCallVideoQos[0].recvBitRate);
        VideoQos.setSendBitRate(scCallVideoQos[0].sendBitRate);
        VideoQos.setRecvFramRate(scCallVideoQos[0].recvFramRate);
        VideoQos.setSendFramRate(scCallVideoQos[0].sendFramRate);
        VideoQos.setSendResWidth(scCallVideoQos[0].sendResWidth);
        VideoQos.setSendResHeight(scCallVideoQos[0].sendResHeight);
        VideoQos.setRecvResWidth(scCallVideoQos[0].recvResWidth);
        VideoQos.setRecvResHeight(scCallVideoQos[0].recvResHeight);
        VideoQos.setKeyRedundanceRate(scCallVideoQos[0].keyRedundanceRate);
        VideoQos.setRefRedundanceRate(scCallVideoQos[0].refRedundanceRate);
        VideoQos.setNoRefRedundanceRate(scCallVideoQos[0].noRefRedundanceRate);
        VideoQos.setNetLostPktCounts(scCallVideoQos[0].netLostPktCounts);
        VideoQos.setCodec(scCallVideoQos[0].codec);
        // Scores are set only for the main stream and are scaled down by ten, so a raw
        // qualityScore of 37 becomes 3.7; for type 1 the score fields keep VideoQosInfo's
        // defaults.
        if (0 == type)
        {
            VideoQos.setQualityScore(scCallVideoQos[0].qualityScore / 10.0);
            VideoQos.setInteractionScore(scCallVideoQos[0].interactionScore / 10.0);
            VideoQos.setViewScore(scCallVideoQos[0].viewScore / 10.0);
            VideoQos.setVmosScore(scCallVideoQos[0].vmosScore / 10.0);
        }
        LogApi.i(logTag, "keyRedundanceRate : " + VideoQos.getKeyRedundanceRate() + " refRedundanceRate : " + VideoQos.getRefRedundanceRate()
            + " noRefRedundanceRate : " + VideoQos.getNoRefRedundanceRate() + " netLostPktCounts : " + VideoQos.getNetLostPktCounts());
        return VideoQos;
    }
    
    /**
     * Turns the numeric profile from the native layer into its decimal text, for example 66
     * becomes "66".
     */
    public String getCurrH264Profile()
    {
        return String.valueOf(SciCall.getCurrH264Profile(sessionId));
    }
    
    /**
     * Maps a SIP_CONTENT_TYPE_ selector to the matching SciCall getter; the case order differs
     * from the numbers, since PAI_SIP_URI (3) is listed before CONF_INFO (2).
     */
    public String getSipContent(int type)
    {
        String ret = null;
        switch (type)
        {
            case SIP_CONTENT_TYPE_FROM_URI:
                ret = SciCall.getSipPeerFromUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_PAI_URI:
                ret = SciCall.getSipPeerAsstUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_PAI_SIP_URI:
                ret = SciCall.getSipPeerAsstSipUri(sessionId);
                break;
            case SIP_CONTENT_TYPE_CONF_INFO:
                ret = SciCall.getPeerConfInfo(sessionId);
                break;
            case SIP_CONTENT_TYPE_P_ASSERTED_SERVICE:
                ret = SciCall.getSipPeerAssertServiceId(sessionId);
                break;
            case SIP_CONTENT_TYPE_AC_GEN_VAL:
                ret = SciCall.getSipPeerACGenVal(sessionId);
                break;
            case SIP_CONTENT_TYPE_THIRD_PARTY_APP_INFO:
                ret = SciCall.getThirdPartyAppInfo(sessionId);
                break;
            case SIP_CONTENT_TYPE_X_CONFERENCE_ID:
                ret = SciCall.getPeerXConfId(sessionId);
                break;
            case SIP_CONTENT_TYPE_FROM_HEADER:
                ret = SciCall.getSipPeerFromHdr(sessionId);
                break;
            // An unknown selector makes no native call, and ret stays null.
            default:
                break;
        }
        return ret;
    }
    
    /**
     * Blind transfer to strDestUri; the destination is logged in full.
     */
    public int callUnattendedTransfer(String strDestUri)
    {
        SciLog.logApi(logTag, "callUnattendedTransfer ID:" + sessionId + " number:" + strDestUri);
        
        return _CallApi.callUnattendedTransfer(sessionId, strDestUri);
    }
    
    /**
     * Attended transfer that joins this call with the existing call dwTrsfCallId.
     */
    public int callAttendedTransfer(long dwTrsfCallId)
    {
        SciLog.logApi(logTag, "callAttendedTransfer ID:" + sessionId + " dwTrsfCallId:" + dwTrsfCallId);
        
        return _CallApi.callAttendedTransfer(sessionId, dwTrsfCallId);
    }
    
    /**
     * Sends an INFO body; INFO_BODY_TYPE_APPLICATION with INFO_BODY_MINOR_TYPE_XML is one pairing
     * that the constants above provide.
     */
    public int callSendInfo(int bodyType, int bodyMinorType, String body)
    {
        SciLog.logApi(logTag, "callSendInfo ID:" + sessionId + " bodyType:" + bodyType);
        return SciCall.callSendInfo(sessionId, bodyType, bodyMinorType, body);
    }
    
    /**
     * 邀请其他通话和号码加入会议
     * @param callList 要加入的通话
     * @param strPeers 要邀请的号码
     * @param intent 扩展参数
     * @return 0 成功，1 失败
     */
    public int inviteParticipant(List<CallSession> callList, List<String> strPeers, Intent intent)
    {
        SciLog.logApi(logTag, "inviteParticipant enter");
        
        // nums gathers every number to mark as inviting, from existing calls and from strPeers
        // alike, and is used only after the native invite succeeds.
        List<String> nums = new ArrayList<String>();
        List<CallSession> callSessions = new ArrayList<CallSession>();
        if (callList != null && callList.size() > 0)
        {
            for (int i = 0; i < callList.size(); i++)
            {
                // Skips null entries and this session itself; for example, callList [this, B,
                // null] leaves callSessions as [B].
                if (null != callList.get(i) && callList.get(i).getSessionId() != getSessionId())
                {
                    callSessions.add(callList.get(i));
                }
            }
        }
       
        // Stays null when no other call is given, and null is what confInvite then receives.
        long[] sessionIds = null;
        if (callSessions.size() > 0)
        {
            sessionIds = new long[callSessions.size()];
            for (int i = 0; i < sessionIds.length; i++)
            {
                // An entry whose peer is null leaves its sessionIds slot at 0 and adds no number
                // to nums.
                if (null != callSessions.get(i) && null != callSessions.get(i).getPeer())
                {
                    sessionIds[i] = callSessions.get(i).getSessionId();
                    String peerNum = callSessions.get(i).getPeer().getNumber();
                    SciLog.logApi(logTag, "inviteParticipant peerNum in call: " + peerNum);
                    nums.add(peerNum);
                }
            }
        }
        // Stays null for a null or empty strPeers; the given numbers are copied into peers and
        // also recorded in nums.
        String[] peers = null;
        if (strPeers != null && strPeers.size() > 0)
        {
            peers = new String[strPeers.size()];
            for (int i = 0; i < peers.length; i++)
            {
                peers[i] = strPeers.get(i);
                nums.add(strPeers.get(i));
            }
        }
        
        // Any non-zero native result returns 1 without touching participant state.
        if (SciCall.confInvite(sessionId, sessionIds, peers) != 0)
        {
            SciLog.logApi(logTag, "inviteParticipant confInvite failed");
            return 1;
        }
        
        // After success, each invited number, including those taken from the joined calls, is
        // marked inviting in ConferenceApi.
        for (int i = 0; i < nums.size(); i++)
        {
            ConferenceApi.setPartpStatusInviting(nums.get(i));
        }
        
        return 0;
    }
    
    /**
     * 将号码踢出会议
     * @param strPeers 要踢出的号码
     * @param intent 扩展参数
     * @return 0 成功，1 失败
     */
    public int kickParticipant(List<String> strPeers, Intent intent)
    {
        SciLog.logApi(logTag, "kickParticipant entered");
        
        // Same shape as inviteParticipant: numbers are collected first and marked only after the
        // native kick succeeds.
        List<String> nums = new ArrayList<String>();
        String[] peers = null;
        // A null or empty list passes null peers to confKickUser.
        if (strPeers != null && strPeers.size() > 0)
        {
            peers = new String[strPeers.size()];
            for (int i = 0; i < peers.length; i++)
            {
                peers[i] = strPeers.get(i);
                nums.add(strPeers.get(i));
            }
        }
        
        // Failure returns 1 and leaves every participant's status as it was.
        if (SciCall.confKickUser(sessionId, peers) != 0)
        {
            SciLog.logApi(logTag, "kickParticipant confKickUser failed");
            return 1;
        }
        
        // Each number in strPeers is marked kicking, duplicates included.
        for (int i = 0; i < nums.size(); i++)
        {
            ConferenceApi.setPartpStatusKicking(nums.get(i));
        }
        
        return 0;
    }
    
    /**
     * @param peer
     * @return participant
     */
    public ConfParticipant getParticipant(String peer)
    {
        // Participant lookups ignore this session and read ConferenceApi's shared participant
        // data.
        return ConferenceApi.getConfParticipant(peer);
    }
    
    public List<ConfParticipant> getParticipantList()
    {
        return ConferenceApi.getConfParticipantList();
    }
    
    /**
     * update direct
     * 
     * @param cameraStatus
     */
    public int updateDirect(int cameraStatus)
    {
        // Passes the camera status to the native layer with this session's id and returns its
        // result.
        SciLog.logApi(logTag, "updateDirect ID:" + sessionId + " cameraStatus:" + cameraStatus);
        return _CallApi.callUpdateDirect(sessionId, cameraStatus);
    }
    
    /**
     * callAddStrmLabel
     * 
     * @param mContext
     * @param nCallType
     */
    public ConfWindowParams addStrmLabel(Context mContext, char nCallType)
    {
        // Returns the window parameters built by _CallApi; pass them back to removeStrmLabel with
        // the same nCallType to undo the label.
        return _CallApi.addStrmLabel(sessionId, mContext, nCallType);
    }

    public void removeStrmLabel(ConfWindowParams windowParams, char nCallType)
    {
        _CallApi.rmvStrmLabel(sessionId, windowParams, nCallType);
    }
    
    /**
     * All four limits are logged and passed straight to the native encoder; their checking is left
     * to SciCall.resetEncoderParameter.
     */
    public int resetEncoderParameter(int iminFrameRate, int imaxFrameRate, int iMinBitRate, int iMaxBitRate)
    {
        SciLog.logApi(logTag, "resetEncoderParameter ID:" + sessionId + " iminFrameRate:" + iminFrameRate + " imaxFrameRate:" + imaxFrameRate
            + " iMinBitRate:" + iMinBitRate + " iMaxBitRate:" + iMaxBitRate);
        return SciCall.resetEncoderParameter(sessionId, iminFrameRate, imaxFrameRate, iMinBitRate, iMaxBitRate);
    }
    
    public String getFeatureCapsUri()
    {
        return featureCapsUri;
    }
    
    protected void setFeatureCapsUri(String featureCapsUri)
    {
        this.featureCapsUri = featureCapsUri;
    }
    
    public long getSipCause()
    {
        return sipCause;
    }
    
    protected void setSipCause(long sipCause)
    {
        this.sipCause = sipCause;
    }

    public long getSessionId()
    {
        return sessionId;
    }
    
    /**
     * Changing the id makes later native calls and equals comparisons use the new value.
     */
    protected void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    protected void setStatus(int status)
    {
        this.status = status;
    }
    
    public long getOccurDate()
    {
        return occurDate;
    }
    
    protected void setOccurDate(long occurDate)
    {
        this.occurDate = occurDate;
    }
    
    protected boolean isInComing()
    {
        return inComing;
    }
    
    protected void setInComing(boolean inComing)
    {
        this.inComing = inComing;
    }
    
    /**
     * False only after terminate() has been called on this instance.
     */
    protected boolean isTerminatedByPeer()
    {
        return terminatedByPeer;
    }
    
    public boolean isWithEarlyMedia()
    {
        return withEarlyMedia;
    }
    
    protected void setWithEarlyMedia(boolean withEarlyMedia)
    {
        this.withEarlyMedia = withEarlyMedia;
    }

    public boolean isConf()
    {
        return conf;
    }  
    
    /**
     * mediaType is passed on as given; CALL_STREAM_TYPE_AUDIO and CALL_STREAM_TYPE_VIDEO are the
     * stream values this class defines.
     */
    public boolean isUseSRTP(int mediaType)
    {
        return SciCall.isUseSRTP(sessionId, mediaType);
    }

    public boolean isUnknowType()
    {
        return unknownType;
    }
    
    public boolean isSpVideoCall()
    {
        return spVideoCall;
    }
    
    public String getAppKey()
    {
        return appKey;
    }

    public long getQ850Cause()
    {
        return q850Cause;
    }

    protected void setQ850Cause(long q850Cause)
    {
        this.q850Cause = q850Cause;
    }

    public String getWarningText()
    {
        return warningText;
    }

    protected void setWarningText(String warningText)
    {
        this.warningText = warningText;
    }

    protected void setSipStatusCode(long sipStatusCode)
    {
        this.sipStatusCode = sipStatusCode;
    }

    public long getSipStatusCode()
    {
        return sipStatusCode;
    }

    public String getReasonText()
    {
        return reasonText;
    }
    
    protected void setReasonText(String reasonText)
    {
        this.reasonText = reasonText;
    }
    
    protected void setReferredByUri(String referredByUri)
    {
        this.referredByUri = referredByUri;
    }
    
    /**
     * Returns the value stored by setReferredByUri, or null if it was never set.
     */
    public String getRefferredByUri()
    {
        return referredByUri;
    }
}
