/*
 * Exposes the call module as one static facade over two layers: most methods log their arguments
 * through SciLog and then forward to the package class _CallApi or to the SciCall, SciCfg and
 * UspCfg wrappers, returning their result unchanged apart from a few argument checks. init must
 * run first and is guarded by the initialized flag, so repeated calls do nothing; no other method
 * reads that flag. setCustomCfg, getCustomCfg, setConfig and getConfig route requests: a few keys
 * are served from local flags in _CallApi or CSCallStateReceiver, and the rest fall through to
 * SciCall. Most other members are int and String constants that callers pass in or read from
 * broadcast extras, and the only other shared state is the single CallBack hook.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.List;

/**
 * call capabilities api, include audio call/video call/video share etc.
 * 
 */
public class CallApi
{
    /**
     * Tag for the SciLog.logApi calls and the LogApi.d call here; the error logs in getCustomCfg
     * and setConfig use the literal "V2OIP" instead, so search for both when tracing config
     * failures.
     */
    private static String logTag = "CallApi";
    
    /**
     * Written only by init and read only by init; it is not consulted before dialing or
     * configuring, so calls made before init are not rejected by this class.
     */
    private static boolean initialized = false;

    /**
     * The one application hook, stored by setCallBack and returned by getCallBack; it is null
     * until set, and each setCallBack call replaces the previous value rather than adding a second
     * listener.
     */
    private static CallBack callBack;

    /**
     * video level:VGA_HIGH = 51
     */
    public static final int VIDEO_LEVEL_VGA_HIGH = 51;

    /**
     * video level:VGA_NOMAL = 50
     */
    public static final int VIDEO_LEVEL_VGA_NOMAL = 50;

    /**
     * video level:720P_HIGH = 53
     */
    public static final int VIDEO_LEVEL_720P_HIGH = 53;

    /**
     * video level:720P_NOMAL = 52
     */
    public static final int VIDEO_LEVEL_720P_NOMAL = 52;

    /**
     * video level:OTHER = 0
     */
    public static final int VIDEO_LEVEL_OTHER = 0;

    /**
     * video level:1080P_25FPS = 56
     */
    public static final int VIDEO_LEVEL_1080P_25FPS = 56;

    /**
     * video level:1080P_HIGH = 55
     */
    public static final int VIDEO_LEVEL_1080P_HIGH = 55;

    /**
     * video level:1080P_NOMAL = 54
     */
    public static final int VIDEO_LEVEL_1080P_NOMAL = 54;

    /**
     * video level:INALID = -1
     */
    public static final int VIDEO_LEVEL_INVALID = -1;

    /**
     * video level:QVGA_LOW_MOBILE = 1
     */
    public static final int VIDEO_LEVEL_QVGA_LOW_MOBILE = 1;

    /**
     * video level:QVGA_NORMAL_MOBILE = 2
     */
    public static final int VIDEO_LEVEL_QVGA_NORMAL_MOBILE = 2;

    /**
     * video level:QVGA_HIGH_MOBILE = 3
     */
    public static final int VIDEO_LEVEL_QVGA_HIGH_MOBILE = 3;
    /**
     * video level:VGA_NORMAL_MOBILE = 4
     */
    public static final int VIDEO_LEVEL_VGA_NORMAL_MOBILE = 4;
    /**
     * video level:VGA_HIGH_MOBILE = 5
     */
    public static final int VIDEO_LEVEL_VGA_HIGH_MOBILE = 5;
    /**
     * video level:720P_NORMAL_MOBILE = 6
     */
    public static final int VIDEO_LEVEL_720P_NORMAL_MOBILE = 6;
    /**
     * video level:720P_HIGH_MOBILE = 7
     */
    public static final int VIDEO_LEVEL_720P_HIGH_MOBILE = 7;

    /**
     * video level:CIF_HIGH = 8
     */
    public static final int VIDEO_LEVEL_CIF_HIGH = 8;

    /**
     * video level:CIF_NOMAL = 7
     */
    public static final int VIDEO_LEVEL_CIF_NOMAL = 7;

    /**
     * video level:CIF_LOW = 4
     */
    public static final int VIDEO_LEVEL_CIF_LOW = 4;

    /**
     * default video level of mobile = 0
     */
    public static final int VIDEO_LEVEL_DEFAULT_MOBILE = 0;


    /**
     * Operate results run 0 to 2 with no gaps; 0 is also the first value of many other groups
     * here, so a raw int only has meaning next to the key it was read from.
     */
    public static final int CALL_OPERATE_RESULT_NORMAL = 0;

    public static final int CALL_OPERATE_RESULT_NOTAVAILABLE = 1;

    public static final int CALL_OPERATE_RESULT_BUSY = 2;

    /**
     * Stop is 0 and start is 1 for the assistant video mode; the two action strings below are the
     * matching event names.
     */
    public static final int CALL_ASSIANT_VIDEO_STOP_MODE = 0;

    public static final int CALL_ASSIANT_VIDEO_START_MODE = 1;

    public static final String EVENT_CALL_ASSIANT_VIDEO_START_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE";

    public static final String EVENT_CALL_ASSIANT_VIDEO_STOP_MODE = "com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE";

    public static final int MEDIA_TYPE_AUDIO = 0;

    public static final int MEDIA_TYPE_VIDEO = 1;

    /**
     * Terminal types 0 (TV), 1 (mobile) and 2 (PC) match the terminalType codes listed on
     * setMediaData, which passes them to SciCall.setMediaData unchecked.
     */
    public static final int MEDIA_DATA_TERMINAL_TYPE_TV = 0;

    public static final int MEDIA_DATA_TERMINAL_TYPE_MOBILE = 1;

    public static final int MEDIA_DATA_TERMINAL_TYPE_PC = 2;

    /**
     * media error types
     */
    public static final int MEDIA_TYPE_AUDIO_ERROR_DEFAULT = 0;

    /**
     * Audio and video error defaults both use 0, so the value 0 alone does not say whether audio
     * or video failed.
     */
    public static final int MEDIA_TYPE_VIDEO_ERROR_DEFAULT = 0;

    public static final int MEDIA_TYPE_VIDEO_ERROR_CAMERA = 1;

    /**
     * The PARAM_ strings are extra names, not values; they are short lowercase words without the
     * com.huawei.rcs.call prefix that the EVENT_ action strings carry.
     */
    public static final String PARAM_CALL_PAYLOAD = "payload_type";

    public static final String PARAM_SIP_CAUSE = "sip_cause";

    public static final String PARAM_SIP_REASON_TEXT = "sip_reason_text";

    public static final String PARAM_SIP_STATUS_CODE = "sip_status_code";

    public static final String PARAM_MEDIA_TYPE = "media_type";

    public static final String PARAM_OLD_TYPE = "old_type";

    public static final String PARAM_NEW_TYPE = "new_type";

    public static final String PARAM_MEDIA_ERROR_TYPE = "media_error_type";

    public static final String PARAM_MEDIA_ERROR_CODE = "media_errcode";

    public static final String PARAM_OLD_STATUS = "old_status";

    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String PARAM_CALL_OPERATE_RESULT = "call_operate_result";

    public static final String PARAM_CALL_QOS = "call_qos";

    public static final String PARAM_SIP_WARNING_TEXT = "sip_warning_text";

    public static final String PARAM_CALL_INFO_BODY = "call_info_body";

    public static final String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";

    public static final String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";

    public static final String PARAM_MISS_CALL_CALLER = "caller";

    public static final String PARAM_MISS_CALL_TIME = "time";

    public static final String PARAM_CALL_VOLUME_TYPE = "call_volume_type";

    public static final String PARAM_CALL_VOLUME_WARNING_LEVEL = "call_volume_warning_level";

    public static final String PARAM_CALL_DTMF_TYPE = "call_dtmf_event_result";
    
    public static final String PARAM_CALL_TRANSFER_RESULT = "transfer_result";
    
    /**
     * The media error event
     */
    public static final String EVNET_MEDIA_ERROR = "com.huawei.rcs.call.MEDIA_ERROR";

    
    /**
     * init the call module, only once.
     * 
     * @param context
     */
    public static void init(Context context)
    {
        SciLog.logApi(logTag, "init");
        if (initialized)
        {
            return;
        }
        _CallApi.initiateApi(context);
        ConferenceApi.init(context);
        // Set last, after both _CallApi.initiateApi and ConferenceApi.init have returned; if
        // either throws, the flag stays false and the next init call runs the whole sequence
        // again.
        initialized = true;
    }

    /**
     * Resolution types are the strings "0" to "4" rather than ints, so they fit the String value
     * parameter of the config setters without conversion.
     */
    public static final String CALL_RESOLUTION_TYPE_90P = "0";

    public static final String CALL_RESOLUTION_TYPE_180P = "1";

    public static final String CALL_RESOLUTION_TYPE_360P = "2";

    public static final String CALL_RESOLUTION_TYPE_720P = "3";

    public static final String CALL_RESOLUTION_TYPE_1080P = "4";

    /**
     * Video modes skip values: crop is "2" and encpad is "4"; no mode string "3" is declared here.
     */
    public static final String VIDEO_MODE_CROP = "2";

    public static final String VIDEO_MODE_ENCPAD = "4";

    /**
     * These are the H.264 profile_idc numbers for Baseline (66) and High (100) as text; setConfig
     * with CONFIG_MAJOR_TYPE_H264_PROFILE runs Integer.parseInt on them, giving 66 or 100.
     */
    public static final String H264_PROFILE_BASELINE = "66";

    public static final String H264_PROFILE_HIGH = "100";

    /**
     * Bit rates count in decimal thousands: 384K is 384 × 1000 = 384000, not 384 × 1024; they are
     * longs to match the long max_bitrate of the setVideoMax*BitRate methods.
     */
    public static final long CALL_VIDEO_BIT_RATE_128K = 128000L;

    public static final long CALL_VIDEO_BIT_RATE_384K = 384000L;

    public static final long CALL_VIDEO_BIT_RATE_512K = 512000L;

    public static final long CALL_VIDEO_BIT_RATE_768K = 768000L;

    public static final long CALL_VIDEO_BIT_RATE_1024K = 1024000L;

    /**
     * the event of a missed call.
     */
    public static final String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";

    /**
     * the event of audio delay.
     */
    public static final String EVENT_AUDIO_DELAY = "com.huawei.rcs.call.AUDIO_DELAY";

    /**
     * the event that the call status changed.
     */
    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    /**
     * the event that call type changed.
     * 
     */
    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    /**
     * change call type cancel + business.
     */
    public static final String EVENT_CALL_TYPE_CHANGED_CANCELED = "com.huawei.rcs.call.TYPE_CHANGE_CANCELED";

    /**
     * change call type invitation + business.
     */
    public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";

    /**
     * change call type rejected + business.
     */
    public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";

    /**
     * the event that the media stream parameter changed.
     */
    public static final String EVENT_CALL_MEDIA_MODIFIED = "com.huawei.rcs.call.MEDIA_MODIFIED";

    /**
     * the event of receiving an incoming call.
     */
    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    /**
     * the event of receiving an incoming video share.
     */
    public static final String EVENT_VIDEO_SHARE_REQUEST_INVITATION = "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION";

    /**
     * the event of entering a conference.
     */
    public static final String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";

    /**
     * Video camera has been opened.
     */
    public static final String EVENT_CALL_CAMERA_OPENED = "com.huawei.rcs.call.CAMERA_OPENED";

    /**
     * Video camera has started up.
     */
    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    /**
     * Video camera switched.
     */
    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    /**
     * Event names share the prefix com.huawei.rcs.call.; some of the later ones repeat EVENT_CALL_
     * inside the string itself, so compare against the full constant rather than building names
     * from parts.
     */
    public static final String EVENT_CALL_QOS_REPORT = "com.huawei.rcs.call.QOS_REPORT";

    /**
     * the event of video resolution changed.
     */
    public static final String EVENT_CALL_VIDEO_RESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";

    /**
     * the event of video Encode resolution changed.
     */
    public static final String EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";

    /**
     * video network state changed.
     */
    public static final String EVENT_CALL_VIDEO_NET_STATUS_CHANGE = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";

    /**
     * the event received when assist video frame arrived.
     */
    public static final String EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED";

    /**
     * the event received when the first video frame arrived.
     */
    public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";

    /**
     * the event received when video stream has been
     * received.
     */
    public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";

    /**
     * The state of assist video has changed (ready for send video,or video sending err).
     */
    public static final String EVENT_CALL_ASSIST_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE";
    
    /**
     * The error-status event is paired with its own key, PARAM_CALL_ERROR_ASSIST_STATUS, whose
     * string has a double underscore; read that extra through the constant, not a retyped literal.
     */
    public static final String EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE = "com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE";
    
    public static final String EVENT_CALL_ADDASSITANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";
    
    public static final String EVENT_CALL_RMVASSITANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";
    
    public static final String PARAM_CALL_ASSIST_STATUS = "assist_status";
    
    public static final String PARAM_CALL_ERROR_ASSIST_STATUS = "error_assist__status";
    
    /**
     * Granted, denied, released and revoked take the values 0 to 3.
     */
    public static final int ASSIST_STATUS_GRANTED = 0;
    
    public static final int ASSIST_STATUS_DENIED = 1;
    
    public static final int ASSIST_STATUS_RELEASED = 2;
    
    public static final int ASSIST_STATUS_REVOKED = 3;
    
    /**
     * These error codes reuse 0 to 3, the same numbers as granted through revoked, so the value
     * only has meaning together with the extra key it came from.
     */
    public static final int ASSIST_STATUS_NETWORK_ERR = 0;
    
    public static final int ASSIST_STATUS_SERVER_ERR = 1;
    
    public static final int ASSIST_STATUS_SENDING_ERR = 2;
    
    public static final int ASSIST_STATUS_GETTOKEN_ERR = 3;
    
    public static final int AGREE_ASSIST_VIDEO_OK = 43;
    
    public static final int AGREE_ASSIST_VIDEO_FAIL = 44;

    /**
     * Call hold result message.
     */
    public static final String EVENT_CALL_HOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT";

    /**
     * Call unhold result message.
     */
    public static final String EVENT_CALL_UNHOLD_RESULT = "com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT";

    /**
     * Call connection information report
     */
    public static final String EVENT_CALL_CONN_INFO_REPORT = "com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT";

    /**
     * Audio device is used by other.
     */
    public static final String EVENT_CALL_MIC_ALREADYUSE = "com.huawei.rcs.call.MIC_ALREADYUSE";

    /**
     * Call voice report
     */
    public static final String EVENT_CALL_VOLUME_REPORT = "com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT";

    /**
     * Call DTMF information report
     */
    public static final String EVENT_CALL_DTMF_EVENT_REPORT = "com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT";

    /**
     * Call transfer result
     */
    public static final String EVENT_CALL_TRANSFER_RESULT = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT";

    /**
     * Call being transfered.
     */
    public static final String EVENT_CALL_TRANSFER_TERMED = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED";

    /**
     * Supplementary service operation types
     */
    public static final int SSOP_CALL_ACTIVE_CW = 0;

    public static final int SSOP_CALL_DEACTIVE_CW = 1;

    public static final int SSOP_CALL_ACTIVE_CFU = 2;

    public static final int SSOP_CALL_DEACTIVE_CFU = 3;

    public static final int SSOP_CALL_ACTIVE_CFB = 4;

    public static final int SSOP_CALL_DEACTIVE_CFB = 5;

    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;

    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;

    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;

    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;

    /**
     * CLIR jumps to 16 and 17; 10 to 15 belong to no SSOP_CALL_ constant, so a range test over 0
     * to 9 would leave CLIR out.
     */
    public static final int SSOP_CALL_ACTIVE_CLIR = 16;

    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    /**
     * QOS quality levels.
     */
    public static final int QOS_QUALITY_GOOD = 0;

    public static final int QOS_QUALITY_NORMAL = 1;

    public static final int QOS_QUALITY_BAD = 2;

    /**
     * system config string
     */
    public static final String CFG_CALL_ENABLE_SRTP = "true";

    /**
     * Used as setConfig values for CONFIG_MAJOR_TYPE_SRTP: Boolean.parseBoolean("true") gives
     * true, and "false" or any other text gives false.
     */
    public static final String CFG_CALL_DISABLE_SRTP = "false";

    /**
     * paraments string
     */
    public static final String EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH = "com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_RESOLUTION_HEIGHT = "video_height";

    /**
     * Same string as PARAM_CALL_VIDEO_RESOLUTION_HEIGHT, and the width key below equals
     * PARAM_CALL_VIDEO_RESOLUTION_WIDTH, so both resolution events use identical extra names for
     * their size.
     */
    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT = "video_height";

    public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH = "video_width";

    public static final String PARAM_CALL_VIDEO_TYPE = "video_type";

    public static final String PARAM_CALL_NET_STATUS = "net_status";

    public static final String PARAM_CALL_VIDEO_RESTARTCAMERA = "video_restartcamera";

    /**
     * SQCIF mode.
     */
    public static final int CALL_VIDEO_SIZE_SQCIF = 0;

    /**
     * QCIF mode.
     */
    public static final int CALL_VIDEO_SIZE_QCIF = 1;

    /**
     * QVGA mode.
     */
    public static final int CALL_VIDEO_SIZE_QVGA = 2;

    /**
     * SIF 525 mode.
     */
    public static final int CALL_VIDEO_SIZE_525_SIF = 3;

    /**
     * CIF mode.
     */
    public static final int CALL_VIDEO_SIZE_CIF = 4;

    /**
     * 525 HHR mode.(half horizon)
     */
    public static final int CALL_VIDEO_SIZE_525_HHR = 5;

    /**
     * 625 HHR mode.
     */
    public static final int CALL_VIDEO_SIZE_625_HHR = 6;

    /**
     * VGA mode.
     */
    public static final int CALL_VIDEO_SIZE_VGA = 7;

    /**
     * 4 SIF 525 size(720 * 480)
     */
    public static final int CALL_VIDEO_SIZE_525_4SIF = 8;

    /**
     * 525 SD mode.
     */
    public static final int CALL_VIDEO_SIZE_525_SD = 9;

    /**
     * 4CIF mode.
     */
    public static final int CALL_VIDEO_SIZE_4CIF = 10;

    /**
     * 625 SD mode.(720 * 576)
     */
    public static final int CALL_VIDEO_SIZE_625_SD = 11;

    /**
     * SVGA mode.(800 * 600)
     */
    public static final int CALL_VIDEO_SIZE_SVGA = 12;

    /**
     * XGA mode.(1024 * 768)
     */
    public static final int CALL_VIDEO_SIZE_XGA = 13;

    /**
     * 720P HD mode.
     */
    public static final int CALL_VIDEO_SIZE_720P_HD = 14;

    /**
     * 4VGA mode.
     */
    public static final int CALL_VIDEO_SIZE_4VGA = 15;

    /**
     * SXGA mode.
     */
    public static final int CALL_VIDEO_SIZE_SXGA = 16;

    /**
     * 525 16SIF mode.
     */
    public static final int CALL_VIDEO_SIZE_525_16SIF = 17;

    /**
     * 16CIF mode.
     */
    public static final int CALL_VIDEO_SIZE_16CIF = 18;

    /**
     * 4SVGA mode.(1600 *1200)
     */
    public static final int CALL_VIDEO_SIZE_4SVGA = 19;

    /**
     * HD 1080P mode.
     */
    public static final int CALL_VIDEO_SIZE_1080_HD = 20;

    /**
     * 2K 1K mode.
     */
    public static final int CALL_VIDEO_SIZE_2K_1K = 21;

    /**
     * 2K 1080 mode.
     */
    public static final int CALL_VIDEO_SIZE_2K_1080 = 22;

    /**
     * 4*XGA mode.
     */
    public static final int CALL_VIDEO_SIZE_4XGA = 23;

    /**
     * 16VGA mode.
     */
    public static final int CALL_VIDEO_SIZE_16VGA = 24;

    /**
     * 3616*1536 mode.
     */
    public static final int CALL_VIDEO_SIZE_3616_1536 = 25;

    /**
     * 3672*1536 mode.
     */
    public static final int CALL_VIDEO_SIZE_3672_1536 = 26;

    /* 4K 2K mode. */
    public static final int CALL_VIDEO_SIZE_4K_2K = 27;
    
    public static final int CALL_VIDEO_SIZE_4096_2304 = 28;
    
    public static final int CALL_VIDEO_SIZE_CTM = 29;
    
    /**
     * Holds 29, the same number as CALL_VIDEO_SIZE_CTM, the last size code; a loop over 0 up to
     * and including this value therefore includes CTM.
     */
    public static final int CALL_VIDEO_RESOLUTION_SIZE = 29;

    /**
     * num 0 button.
     */
    public static final int CALL_DTMF_0 = 0;

    /**
     * num 1 button.
     */
    public static final int CALL_DTMF_1 = 1;

    /**
     * num 2 button.
     */
    public static final int CALL_DTMF_2 = 2;

    /**
     * num 3 button.
     */
    public static final int CALL_DTMF_3 = 3;

    /**
     * num 4 button.
     */
    public static final int CALL_DTMF_4 = 4;

    /**
     * num 5 button.
     */
    public static final int CALL_DTMF_5 = 5;

    /**
     * num 6 button.
     */
    public static final int CALL_DTMF_6 = 6;

    /**
     * num 7 button.
     */
    public static final int CALL_DTMF_7 = 7;

    /**
     * num 8 button.
     */
    public static final int CALL_DTMF_8 = 8;

    /**
     * num 9 button.
     */
    public static final int CALL_DTMF_9 = 9;

    /**
     * star button.
     */
    public static final int CALL_DTMF_STAR = 10;

    /**
     * pound button.
     */
    public static final int CALL_DTMF_POUND = 11;

    /**
     * 应用提供的配置项key值　
     * 
     */
    /** 是否将通话记录写入系统通话记录　	yes/no     CallLogInsertSysDB */
    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";
    /** 	是否开启监听系统通话状态	yes/no     MonitorSysCallStatus*/
    public static final String CFG_MONITOR_SYS_CALL_STATUS = "MonitorSysCallStatus";
    /** 	是否使用通话唤醒锁	yes/no
     * CallWakeLock */
    public static final String CFG_CALL_WAKE_LOCK = "CallWakeLock";
    /** 	唤醒时是否不解锁	yes/no
     * call_wake_without_unlock */
    public static final String CFG_CALL_WAKE_WITHOUT_UNLOCK = "call_wake_without_unlock";
    /** 	是否播放会话中提示音	yes/no
     * CallSupportRing */
    public static final String CFG_CALL_SUPPORT_RING = "CallSupportRing";
    /**  是否使用系统通话记录	yes/no UseSysCallLog*/
    public static final String CFG_USE_SYS_CALLLOG = "UseSysCallLog";
    /** 	是否以486拒绝呼叫	yes/no RejectWith486*/
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";
    /** 	486的Warning码	value		486WarnCode*/
    public static final String CFG_486_WARN_CODE = "486WarnCode";
    /** 	486的Warning的version		value	WarningVersion*/
    public static final String CFG_WARNING_VERSION = "WarningVersion";
    /** 	486的Warning的text		value		486Warning*/
    public static final String CFG_486_WARNING_CONTENT = "486Warning";

    /**
     * 
     * 应用提供的配置项取值　
     * 
     */
    public static final String CFG_VALUE_YES = "yes";
    /**
     * setConfig compares against CFG_VALUE_YES with equals while setCustomCfg compares against the
     * literal "yes"; both are case-sensitive, so "Yes" or "true" counts as no.
     */
    public static final String CFG_VALUE_NO = "no";
    
    /**
     * The volume warning types.
     */
    public static final int CALL_VOLUME_TYPE_ECHOCLIP = 0;

    public static final int CALL_VOLUME_TYPE_SINCLIP = 1;

    public static final int CALL_VOLUME_TYPE_SMALLVOICE = 2;

    /**
     * Results run 0 to 5, while the source codes that follow form a single sequence 0 to 17
     * spanning inactive, intermittence and other causes, so each source number names one cause on
     * its own.
     */
    public static final int CALL_DIAGNOSES_RESULT_OK = 0;

    public static final int CALL_DIAGNOSES_RESULT_INACTIVE = 1;

    public static final int CALL_DIAGNOSES_RESULT_INTERMITTENCE = 2;

    public static final int CALL_DIAGNOSES_RESULT_LOW_VOLUME = 3;

    public static final int CALL_DIAGNOSES_RESULT_WITH_ECHO = 4;

    public static final int CALL_DIAGNOSES_RESULT_WITH_NOISE = 5;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_CAPTURE_NO_RUNNING = 0;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_RENDER_NO_RUNNING = 1;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_NO_PACKET_RX = 2;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MASS_LOSS = 3;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SRTP_UNPACK = 4;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_MULTI_STREAM = 5;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PT_NOT_SUPPORT = 6;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_DECODE_EXCEPTION = 7;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_PACKET_EXCEPTION = 8;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_JB_DISCARD = 9;

    public static final int CALL_DIAGNOSES_INACTIVE_SRC_SIGNAL_MUTE = 10;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_LOSS_PACKET = 11;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_DISCARD_PACKET = 12;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_RENDER_BLOCK = 13;

    public static final int CALL_DIAGNOSES_INTERMITTENCE_SRC_SIGNAL_INTERMITTENCE = 14;

    public static final int CALL_DIAGNOSES_SRC_NONE = 15;

    public static final int CALL_DIAGNOSES_SRC_CAPTURE_JITTER = 16;

    public static final int CALL_DIAGNOSES_SRC_USING_ERR_STRATEGY = 17;

    public static final String PARAM_CALL_DIAGNOSES_SRC = "call_diagnoses_src";

    public static final String PARAM_CALL_DIAGNOSES_RESULT = "call_diagnoses_result";

    /**
     * The event of Call diagnoses.
     */
    public static final String EVENT_CALL_DIAGNOSES_REPORT = "com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT";

    /**
     * ARS enable switch.
     */
    public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE = 0;

    /**
     * call fact uri.
     */
    public static final int CONFIG_MAJOR_TYPE_FACT_URI = 1;

    public static final int CONFIG_MAJOR_TYPE_H264_PROFILE = 2;

    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 3;

    public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE = 4;

    public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE = 5;

    public static final int CONFIG_MAJOR_TYPE_SRTP = 6;

    /**
     * setConfig has dedicated branches only for ARS, fact URI, H.264 profile, user agent, display
     * type, prefer size and SRTP from this first block; H264 (8) and H265 (79) reach
     * SciCall.setCfgValue with the raw majorType and minorType.
     */
    public static final int CONFIG_MAJOR_TYPE_H264 = 8;

    public static final int CONFIG_MAJOR_TYPE_H265 = 79;

    /** 支持的视频编解码 */
    public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC = 13;

    public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC = 11;

    public static final int CONFIG_MAJOR_REINVITETIME = 18;

    public static final int CONFIG_MAJOR_PREFIXNUM_FOR_SSOP = 16;

    public static final int CONFIG_MAJOR_TYPE_SEC = 15;

    public static final int CONFIG_MAJOR_DTMF_TYPE = 17;

    public static final int CONFIG_MAJOR_SIPPAIPREFERRED = 19;

    public static final int CONFIG_MAJOR_LOCAL_RING_DELAY_TIME = 20;

    public static final int CONFIG_MAJOR_UTIL = 23;

    public static final int CONFIG_MAJOR_ICE = 21;

    public static final int CONFIG_MAJOR_VIDEO_QUALITY = 34;

    public static final int CONFIG_MAJOR_DEVICE_NAME = 35;

    public static final int CONFIG_MAJOR_KEY_INTERVAL = 36;

    public static final int CONFIG_MAJOR_AUDIO_CODEC_PRIORITY = 32;

    public static final int CONFIG_MAJOR_VIDEO_CODEC_PRIORITY = 43;

    /**
     * Play-incoming-ring (45) and play-tone (48) are the only major types getConfig can read back,
     * because setConfig keeps them as _CallApi flags instead of sending them to the engine.
     */
    public static final int CONFIG_MAJOR_PLAY_INCOMING_RING = 45;

    public static final int CONFIG_MAJOR_PREVIEW_BEFORE_CONNED = 44;

    /**
     * Caller ID type (55) has no dedicated setConfig branch, so its value, such as
     * CFG_CALLER_ID_TYPE_PAI, goes to SciCall.setCfgValue as text.
     */
    public static final int CONFIG_MAJOR_CALLER_ID_TYPE = 55;

    public static final int CONFIG_MAJOR_PLAY_TONE = 48;

    public static final int CONFIG_MAJOR_AUDIO_CODEC_REDTIMES = 46;

    public static final int CONFIG_MAJOR_ASSIST_VIDEO = 54;

    public static final int CONFIG_MAJOR_REFRESH_BY_UPDATE = 74;

    public static final int CONFIG_MAJOR_SUPT_MULTI_CALL = 42;

    public static final int CONFIG_MAJOR_IS_SUPT_PLAY_SOUND_WTHOUT_PEM = 73;

    public static final int CONFIG_MAJOR_ENBALE_FORKING = 56;

    public static final int CONFIG_MAJOR_ENABLE_CVO = 57;

    public static final int CONFIG_MAJOR_ENABLE_MEDIA_ALIVENESS_CHECK_BY_RTCP = 59;

    public static final int CONFIG_MAJOR_PREPROCESS_MODE = 75;

    public static final int CONFIG_MAJOR_PERF_LEVEL = 62;

    /**
     * OpenGL ES (80) and X_ACODECPRI (107) also have their own setConfig branches: 80 sets a
     * _CallApi flag from "yes", 107 goes to SciCfg.setXAcodecpri.
     */
    public static final int CONFIG_MAJOR_ENABLE_OPENGLES = 80;

    public static final int CONFIG_MAJOR_TYPE_X_ACODECPRI = 107;

    public static final int CONFIG_MAJOR_DEVICE_TYPE = 76;

    public static final int CONFIG_MAJOR_NETWORK_TYPE = 77;

    public static final int CONFIG_MAJOR_RESOLUTION_ADJUSTED = 61;

    public static final int CONFIG_MAJOR_SET_SUPT_CLIR = 64;

    public static final int CONFIG_MAJOR_SET_SUPT_ASYMMETRY_ENCODE = 65;

    public static final int CONFIG_MAJOR_SET_IS_SUPT_EXT = 67;

    public static final int CONFIG_MAJOR_SET_ANR = 68;

    public static final int CONFIG_MAJOR_SET_AGC_STATUS = 69;

    public static final int CONFIG_MINOR_CALL_ASSIST_VIDEO_ENABLE = 95;

    public static final int CONFIG_MINOR_CONF_ASSIST_VIDEO_ENABLE = 96;

    /**
     * Minor types are only inspected by this class in setConfig's SRTP branch; for other majors
     * they are forwarded untouched to SciCall.setCfgValue.
     */
    public static final int CONFIG_MINOR_TYPE_H264_RESOLUTION = 98;

    /* H264码率 */
    public static final int CONFIG_MINOR_TYPE_H264_BIT_RATE = 99;

    /* H264 FPS */
    public static final int CONFIG_MINOR_TYPE_H264_FRAME_RATE = 100;

    public static final int CONFIG_MINOR_TYPE_H265_LEVEL = 109;

    public static final int CONFIG_MINOR_SUPT_H265 = 110;

    /**
     * 主路视频
     */
    public static final char CALL_VIDEO_TYPE_MAIN = 0;

    /*Assist video*/
    public static final char CALL_VIDEO_TYPE_ASSISTANT = 1;

    /**
     * Codec selectors 0 and 1 are ints, separate from the char video types MAIN and ASSISTANT,
     * which carry the same numbers but feed the char videoType parameter of the setVideoMax*
     * methods.
     */
    public static final int CALL_VIDEO_H264_CODEC = 0;

    public static final int CALL_VIDEO_H263_CODEC = 1;

    /**
     * Security support.
     */
    public static final int CONFIG_MINOR_SUPPORT_SEC = 58;

    public static final String PARAM_AUDIO_DELAY = "audio_delay";

    /**
     * setConfig accepts SRTP minors 1 and 2; ALL (3) falls into its error branch and returns 1, so
     * audio and video SRTP must be set in two calls.
     */
    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;

    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;

    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 3;

    /* audio codecs */
    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;

    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;

    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;

    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;

    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;

    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;

    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;

    /* video codecs */
    public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 24;

    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 25;

    public static final int CONFIG_MINOR_UTIL_SUPT_EARLYMEDIA = 106;

    /* default minor type */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 65535;

    /* ssop configparam */
    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNLVM = 43;

    /**
     * Config-side SSOP minors use their own range 27 to 51, unrelated to the SSOP_CALL_ codes 0 to
     * 17 above, so the two sets cannot stand in for each other.
     */
    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNLVM = 44;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNL = 41;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNL = 42;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIR = 39;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIR = 40;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRC = 35;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRC = 36;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRY = 33;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRY = 34;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFB = 31;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFB = 32;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CFU = 29;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFU = 30;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CW = 27;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CW = 28;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIP = 37;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIP = 38;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_CNIR = 45;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CNIR = 46;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLP = 47;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLP = 48;

    public static final int CONFIG_MINOR_SSOP_ACTIVE_COLR = 49;

    public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLR = 50;

    public static final int CONFIG_MINOR_SSOP_VOICE_MAIL = 51;

    /* ICE configparam */
    public static final int CONFIG_MINOR_ICE_SERVER_ADDR = 52;

    public static final int CONFIG_MINOR_ICE_SERVER_PORT = 53;

    public static final int CONFIG_MINOR_ICE_CALL_TYPE = 55;

    public static final int CONFIG_MINOR_ICE_FOR_CALL = 54;

    /* device names */
    public static final String DEVICE_NAME_A40 = "STB_A40";
    public static final String DEVICE_NAME_3716 = "TvRCS_godbox";
    public static final String DEVICE_NAME_3798M = "STB_3798M";
    public static final String DEVICE_NAME_3719C= "STB_3719C";
    public static final String DEVICE_NAME_TINYALSA = "STB_ALSA";
    public static final String DEVICE_NAME_OTHER = "STB_OTHER";

    /**
     * H.265 levels are numeric text; setConfig has no H.265 branch, so with CONFIG_MAJOR_TYPE_H265
     * they reach SciCall.setCfgValue exactly as given.
     */
    public static final String H265_LEVEL_720P = "93";
    public static final String H265_LEVEL_1080P = "120";
    public static final String H265_LEVEL_VGA = "90";
    public static final String H265_LEVEL_CIF = "60";
    
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";
    
    /**
     * URI format codes 1 (SIP) and 2 (TEL) are the values named for the uri_format extra in the
     * initiate*WithExtParas docs; 0 is not assigned.
     */
    public static final int URI_FORMAT_SIP = 1;
    
    public static final int URI_FORMAT_TEL = 2;
    
    public static final String EN_CALL_EXTPARAS_USER_AGENT = "com.huawei.rcs.call.user_agent";
    
    public static final String EN_CALL_EXTPARAS_THIRD_PARTY_APP_INFO = "com.huawei.rcs.call.third_party_app_info";
    
    public static final String EN_CALL_VIDEO_EXTPARAS_NURSE = "com.huawei.rcs.call.nurse";
    
    /**
     * Layers run 0 to 3; setRegion accepts exactly this span, using TOP as the lower bound and
     * DOWN as the upper bound.
     */
    public static final int VIDEO_LAYER_TOP     = 0;
    
    public static final int VIDEO_LAYER_UP      = 1;
    
    public static final int VIDEO_LAYER_BOTTOM  = 2;
    
    public static final int VIDEO_LAYER_DOWN    = 3;
    
    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_IP  = "com.huawei.rcs.call.audio_local_ip";
    
    public static final String EN_CALL_AUDIO_EXTPARAS_LOCAL_PORT  = "com.huawei.rcs.call.audio_local_port";
    
    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_IP     = "com.huawei.rcs.call.video_local_ip";
    
    public static final String EN_CALL_VIDEO_EXTPARAS_LOCAL_PORT    = "com.huawei.rcs.call.video_local_port";

    //Camera type
    /** Front */
    public static final int CAMERA_TYPE_FRONT = 0;
    /** Back */
    public static final int CAMERA_TYPE_BACK = 1;

    // AudioRouter
    public static final int AUDIO_ROUTE_EARPHONE = 0;
    /**
     * Route codes run 0 to 3; switchSpeakerTo passes its int to _CallApi unchecked, so values
     * outside this span are not caught in this class.
     */
    public static final int AUDIO_ROUTE_HANDFREE = 1;
    public static final int AUDIO_ROUTE_BLUETOOTH = 2;
    public static final int AUDIO_ROUTE_DEFAULT = 3;
    
    public static final int LONG_TIME_NORTP = 3;
    
    public static final int PHONE_TYPE_FIXED = 0;
    public static final int PHONE_TYPE_MOBILE = 1;
    
    public static final int CALLER_ID_TYPE_DEFAULT = 0;
    public static final int CALLER_ID_TYPE_PAI = 1;
    
    public static final String CFG_CALLER_ID_TYPE_DEFAULT = "0";
    /**
     * The strings "0" and "1" mirror CALLER_ID_TYPE_DEFAULT and CALLER_ID_TYPE_PAI for the
     * String-valued config calls.
     */
    public static final String CFG_CALLER_ID_TYPE_PAI = "1";
    
    /**
     * dial an audio call
     * 
     * @param number
     *            phone number or sip uri called
     * @return CallSession
     */
    public static CallSession initiateAudioCall(String number)
    {
        // The number is written to the API log in full before dialing; the CallSession from
        // _CallApi is returned as is, with no null check here.
        SciLog.logApi(logTag, "initiateAudioCall" + " number: " + number);
        return _CallApi.initiateAudioCall(number);
    }

/**
* 功能描述:特殊定制语音呼出接口
* @param strAreaCode 发送INVITE消息中接入码
* @param strPhoneNumber 被叫号码
* @param intType 用户标记一些业务
* @return CallSession
*/
    public static CallSession initiateAudioCallForSpecAdjust(String strAreaCode, String strPhoneNumber, long intType)
    {
        // The long intType is appended to the log in decimal; all three arguments go to _CallApi
        // without validation.
        SciLog.logApi(logTag, "initiateAudioCallForSpecAdjust" + " areaCode: " + strAreaCode + " number: " + strPhoneNumber + " numType: " + intType);
        return _CallApi.initiateAudioCallForSpecAdjust(strAreaCode, strPhoneNumber, intType);
    }
    
    /**
     * dial an audio call
     * @param number
     * @param extParas  Extension paramters for outcall. Maybe is null.:
     * com.huawei.rcs.call.uri_format:UriFormat of outcall. 1:sip uri,2:tel uri
     * com.huawei.rcs.call.user_agent:User agent.
     * com.huawei.rcs.call.third_party_app_info:Third party app information.
     * com.huawei.rcs.call.nurse:Nurser config information.
     * com.huawei.rcs.call.audio_local_ip:The ip address of audio locally.
     * com.huawei.rcs.call.audio_local_port:The port of audio locally.
     * @return CallSession
     */
    public static CallSession initiateAudioCallWithExtParas(String number, Intent extParas)
    {
        // Only the number is logged, so none of the extras inside the Intent appear in this log
        // line; a null extParas is passed on unchanged.
        SciLog.logApi(logTag, "initiateAudioCallWithExtParas" + " number: " + number);
        return _CallApi.initiateAudioCallWithExtParas(number, extParas);
    }

    /**
     * dial a video call
     * 
     * @param number
     *            phone number or sip uri
     * @return CallSession
     */
    public static CallSession initiateVideoCall(String number)
    {
        SciLog.logApi(logTag, "initiateVideoCall" + " number: " + number);
        // Delegates to _CallApi.initiateVideoCallX, not a method named initiateVideoCall; follow
        // that name when tracing the video dial path.
        return _CallApi.initiateVideoCallX(number);
    }
    
    /**
    * 功能描述:特殊定制视频呼出接口
    * @param strAreaCode 发送INVITE消息中接入码
    * @param strPhoneNumber 被叫号码
    * @param intType 用户标记一些业务
    * @return CallSession
    */
    public static CallSession initiateVideoCallForSpecAdjust(String strAreaCode, String strPhoneNumber, long intType)
    {
        // Same shape as initiateAudioCallForSpecAdjust but routed to the video variant in
        // _CallApi.
        SciLog.logApi(logTag, "initiateVideoCallForSpecAdjust" + " areaCode: " + strAreaCode + " number: " + strPhoneNumber + " numType: " + intType);
        return _CallApi.initiateVideoCallForSpecAdjust(strAreaCode, strPhoneNumber, intType);
    }
    
    /**
     * dial a video call
     * 
     * @param number
     * @param extParas  Extension paramters for outcall. Maybe is null.:
     * com.huawei.rcs.call.uri_format:UriFormat of outcall. 1:sip uri,2:tel uri
     * com.huawei.rcs.call.user_agent:User agent.
     * com.huawei.rcs.call.third_party_app_info:Third party app information.
     * com.huawei.rcs.call.nurse:Nurser config information.
     * com.huawei.rcs.call.video_local_ip:The ip address of video locally.
     * com.huawei.rcs.call.video_local_port:The port of video locally.
     * @return CallSession
     */
    public static CallSession initiateVideoCallWithExtParas(String number, Intent extParas)
    {
        SciLog.logApi(logTag, "initiateVideoCallWithExtParas" + " number: " + number);
        // Video counterpart of initiateAudioCallWithExtParas; apart from the logged label the only
        // difference is the _CallApi method it reaches.
        return _CallApi.initiateVideoCallWithExtParas(number, extParas);
    }


    /**
     * dial an ssop call
     * @param ssopType
     * @param number
     * @return CallSession
     */
    public static CallSession initiateSsopCall(int ssopType, String number)
    {
        // ssopType is passed without a range check, and the number is logged under the label
        // forwardNumber.
        SciLog.logApi(logTag, "initiateSsopCall" + " ssopType: " + ssopType + " forwardNumber" + number);
        return _CallApi.initiateSsopCall(ssopType, number);
    }

    /**
     * dial a video share call
     * 
     * @param number
     *            phone number or sip uri
     * @return CallSession
     */
    public static CallSession initiateVideoShare(String number)
    {
        SciLog.logApi(logTag, "initiateVideoShare" + " number: " + number);
        // initiateVideoShare and initiateVideoShareReq each delegate to their own _CallApi method;
        // nothing in this class links the two.
        return _CallApi.initiateVideoShare(number);
    }

    /**
     * request a video share call
     * 
     * @param number
     *            phone number or sip uri
     * @return CallSession
     */
    public static CallSession initiateVideoShareReq(String number)
    {
        SciLog.logApi(logTag, "initiateVideoShareReq" + " number: " + number);
        return _CallApi.initiateVideoShareReq(number);
    }

    /**
     * add window to local video
     * 
     * @param context
     * @return SurfaceView
     */
    public static SurfaceView createLocalVideoView(Context context)
    {
        // Returns the view _CallApi builds for the given Context; it is released through
        // deleteLocalVideoView with the same instance.
        SciLog.logApi(logTag, "createLocalVideoView");
        return _CallApi.createLocalVideoView(context);
    }

    /**
     * delete window to local video
     * 
     * @param view
     */
    public static void deleteLocalVideoView(SurfaceView view)
    {
        SciLog.logApi(logTag, "deleteLocalVideoView");
        _CallApi.deleteLocalVideoView(view);
    }

    /**
     * Surface-based form of the local video window that returns an int result instead of a view;
     * deleteLocalVideoSurface takes the same Surface back.
     */
    public static int createLocalVideoSurface(Surface surface)
    {
        SciLog.logApi(logTag, "createLocalVideoSurface");
        return _CallApi.createLocalVideoSurface(surface);
    }

    public static void deleteLocalVideoSurface(Surface face)
    {
        SciLog.logApi(logTag, "deleteLocalVideoSurface");
        _CallApi.deleteLocalVideoSurface(face);
    }

    /**
     * Preview surfaces are released by deleteLocalPreviewSurface, which takes no argument, so no
     * handle is passed to say which preview to drop.
     */
    public static int createLocalPreviewSurface(Surface face)
    {
        SciLog.logApi(logTag, "createLocalPreviewSurface");
        return _CallApi.createLocalPreviewSurface(face);
    }

    
    public static SurfaceView createLocalPreview(Context context)
    {
        // Unlike its neighbours, this factory writes no API log line before delegating.
        return _CallApi.createLocalPreview(context);
    }

    public static void deleteLocalPreviewSurface()
    {
        SciLog.logApi(logTag, "deleteLocalPreviewSurface");
        _CallApi.deleteLocalPreviewSurface();
    }

    /**
     * Render views form a third local-video pair beside views and surfaces, each with its own
     * create and delete method in _CallApi.
     */
    public static SurfaceView createLocalVideoRender(Context context)
    {
        SciLog.logApi(logTag, "createLocalVideoRender");
        return _CallApi.createLocalVideoRender(context);
    }

    public static void deleteLocalVideoRender(SurfaceView face)
    {
        SciLog.logApi(logTag, "deleteLocalVideoRender");
        _CallApi.deleteLocalVideoRender(face);
    }

    /**
     * add window to remote video
     * 
     * @param context
     * @return SurfaceView
     */
    public static SurfaceView createRemoteVideoView(Context context)
    {
        SciLog.logApi(logTag, "createRemoteVideoView");
        return _CallApi.createRemoteVideoView(context);
    }

    /**
     * delete window to remote video
     * 
     * @param surface
     */
    public static void deleteRemoteVideoView(SurfaceView surface)
    {

        SciLog.logApi(logTag, "deleteRemoteVideoView");
        _CallApi.deleteRemoteVideoView(surface);
    }

    /**
     * The remote surface create returns an int result from _CallApi; the delete counterpart takes
     * the same Surface.
     */
    public static int createRemoteVideoSurface(Surface face)
    {
        SciLog.logApi(logTag, "createRemoteVideoSurface");
        return _CallApi.createRemoteVideoSurface(face);
    }

    public static void deleteRemoteVideoSurface(Surface face)
    {
        SciLog.logApi(logTag, "deleteRemoteVideoSurface");
        _CallApi.deleteRemoteVideoSurface(face);
    }

    /**
     * switch to the other camera.
     */
    public static void switchCamera()
    {
        // Toggles without a target; switchCameraTo picks a specific camera instead.
        SciLog.logApi(logTag, "switchCamera");
        _CallApi.switchCamera();
    }

    /**
     * switch to the given camera.
     */
    public static void switchCameraTo(int camera)
    {
        // The int goes to _CallApi unchecked; CAMERA_TYPE_FRONT (0) and CAMERA_TYPE_BACK (1) are
        // the camera constants declared in this class.
        SciLog.logApi(logTag, "switchCameraTo" + " camera: " + camera);
        _CallApi.switchCameraTo(camera);
    }

    /**
     * Get the rotate value of camera
     * 
     * @return the rotate value
     */
    public static int getCameraRotate()
    {
         // Rotation reads are not logged, unlike setCameraRotate, so polling them adds no API log
         // lines.
         return _CallApi.getCameraRotate();
    }

    /**
     * Get the rotate value of camera by camera id
     * 
     * @return the rotate value
     */
    public static int getCameraRotateByCameraId(int cameraId)
    {
        // Maps to _CallApi.getCameraRotateById with the id unchanged.
        return _CallApi.getCameraRotateById(cameraId);
    }

    /**
     * Set current Camera oriention by specific angle
     * 
     * @param rotate
     *            oriention angle value
     * @return error code
     */
    public static int setCameraRotate(int rotate)
    {
        SciLog.logApi(logTag, "setCameraRotate" + " iRotate:" + rotate);

        // Returns the code from _CallApi directly; this class gives no meaning to nonzero values.
        return _CallApi.setCameraRotate(rotate);
    }

    /**
     * get current Camera
     * 
     * 
     * @return the camera which is opening
     */
	public static int getCamera(){
		return _CallApi.getCamera();
	}
	
    /**
     * 功能描述：获取系统摄像头数量
     * @return 摄像头数量
     */
	public static int getCameraCount(){
	    return _CallApi.getCameraCount();
	}
	
    public static void setScreenOrientation(int screenOrientation)
    {
        // The orientation int is passed through unchanged; no orientation constants are declared
        // in this class.
        SciLog.logApi(logTag, "setScreenOrientation: " + screenOrientation);
        _CallApi.setScreenOrientation(screenOrientation);
    }
	
    /**
     * Get the current forground call session
     * 
     * @return CallSession
     */
    public static CallSession getForegroudCallSession()
    {
        // Maps to _CallApi.getFgCallSession; this class adds no handling for the case where no
        // foreground call exists.
        return _CallApi.getFgCallSession();
    }



    /**
     * Get all current callSession list
     * 
     * @return List<CallSession>
     */
    public static List<CallSession> getCallSessionList()
    {
            // Returns the List object that _CallApi hands back, without wrapping it.
            return _CallApi.getCallSessionList();
    }


    public static CallSession getCallSessionById(long recordId)
    {
            // The long recordId is forwarded as is.
            return _CallApi.getCallSessionById(recordId);
    }

    /**
     * Set the maximum of bitrate H.264/H.263.
     */
    public static int setVideoMaxRecvBitRate(char videoType, long max_bitrate)
    {
        // Goes straight to SciCall, bypassing _CallApi. Concatenating the char videoType appends
        // the character itself, so CALL_VIDEO_TYPE_MAIN (char 0) shows in the log as an
        // unprintable character rather than the digit 0.
        SciLog.logApi(logTag, "setVideoMaxRecvBitRate," + "codec:" + videoType + ";" + "bitRate:" + max_bitrate);
        return SciCall.setVideoMaxRecvBitRate(videoType, max_bitrate);
    }

    /**
     * Set the maximum of bitrate H.264/H.263.
     */
    public static int setVideoMaxSendBitRate(char videoType, long max_bitrate)
    {
        SciLog.logApi(logTag, "setVideoMaxSendBitRate," + "codec:" + videoType + ";" + "bitRate:" + max_bitrate);
        return SciCall.setVideoMaxSendBitRate(videoType, max_bitrate);
    }

    /**
     * Get the maximum of bitrate H.264/H.263.
     */
    public static int getVideoMaxRecvBitRate()
    {
        // The getters take no videoType, unlike the setters that take one.
        return SciCall.getVideoMaxRecvBitRate();
    }

    public static int setVoiceDelay(int delay)
    {
        SciLog.logApi(logTag, "setVoiceDelay:" + delay);
        // Voice delay and video delay are separate SciCall settings, each with its own getter.
        return SciCall.setVoiceDelay(delay);
    }
    
    public static int getVoiceDelay()
    {
        return SciCall.getVoiceDelay();
    }
    
    /**
     * 设置视频音频同步延迟
     * @param delay
     * @return
     */
    public static int setVideoDelay(int delay)
    {
        SciLog.logApi(logTag,"setVideoDelay : " + delay);
        return SciCall.setVideoDelay(delay);
    }
    
    public static int getVideoDelay()
    {
        return SciCall.getVideoDelay();
    }
    
    /**
     * Get the maximum of bitrate H.264/H.263.
     */
    public static int getVideoMaxSendBitRate()
    {
        return SciCall.getVideoMaxSendBitRate();
    }

    /**
     * Set recv video's size
     * 
     * @param videoType
     * @param resolution
     * @return
     */
    public static int setVideoMaxRecvSize(char videoType, long resolution)
    {
        SciLog.logApi(logTag, "setVideoMaxRecvSize," + "codec:" + videoType + ";" + "size:" + resolution);
        // resolution is a long while the CALL_VIDEO_SIZE_ codes are ints 0 to 29; passing one
        // widens it, e.g. CALL_VIDEO_SIZE_720P_HD gives 14L.
        return SciCall.setVideoMaxRecvSize(videoType, resolution);
    }

    /**
     * Set send video's size
     * 
     * @param videoType
     * @param resolution
     * @return
     */
    public static int setVideoMaxSendSize(char videoType, long resolution)
    {
        SciLog.logApi(logTag, "setVideoMaxSendSize," + "codec:" + videoType + ";" + "size:" + resolution);
        return SciCall.setVideoMaxSendSize(videoType, resolution);
    }
    
    /**
    * 功能描述:多媒体分辨率设置
    * @param terminalType （0-TV ，1-移动端，2-PC）
    * @param screenSize
    * @param screenResolutionWidth
    * @param screenResolutionHeight
    * @return int
    */
    public static int setMediaData(int terminalType,double screenSize,int screenResolutionWidth,int screenResolutionHeight)
    {
        SciLog.logApi(logTag, "setMediaData,terminalType:" + terminalType + ";"  
                + "screensize:" + screenSize  + ";" + "screenresolutionwidth:" + screenResolutionWidth + ";"
                + "screenresolutionheight:" + screenResolutionHeight);
        // All four values go to SciCall.setMediaData unchecked; screenSize is a double while width
        // and height are ints.
        return SciCall.setMediaData(terminalType,screenSize,screenResolutionWidth,screenResolutionHeight);
    }

    public static int getVideoMaxRecvSize()
    {
        return SciCall.getVideoMaxRecvSize();
    }

    public static int getVideoMaxSendSize()
    {
        return SciCall.getVideoMaxSendSize();
    }

    public static int setVideoMaxRecvFrameRate(char videoType, long frameRate)
    {

        // Frame rates use the same char videoType plus long value shape as the bit-rate and size
        // setters.
        SciLog.logApi(logTag, "setVideoMaxRecvFrameRate," + "codec:" + videoType + ";" + "frameRate:" + frameRate);
        return SciCall.setVideoMaxRecvFrameRate(videoType, frameRate);
    }

    public static int setVideoMaxSendFrameRate(char videoType, long frameRate)
    {
        SciLog.logApi(logTag, "setVideoMaxSendFrameRate," + "codec:" + videoType + ";" + "frameRate:" + frameRate);

        return SciCall.setVideoMaxSendFrameRate(videoType, frameRate);
    }

    public static int getVideoMaxRecvFrameRate()
    {
        return SciCall.getVideoMaxRecvFrameRate();
    }

    public static int getVideoMaxSendFrameRate()
    {
        return SciCall.getVideoMaxSendFrameRate();
    }

    public static int setCustomCfg(String strName, String strValue)
    {
        // The initial -1 is never returned: every branch below assigns ret before the return.
        int ret = -1;
        // TextUtils.isEmpty rejects null and "" alike; either empty argument returns 1 without
        // logging the values.
        if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strValue))
        {
            SciLog.logApi(logTag, "setCustomCfg strName or strValue is empty");
            return 1;
        }
        SciLog.logApi(logTag, "setCustomCfg strName:" + strName + " strValue:" + strValue);
        // Six keys are handled locally by turning strValue into a boolean; "yes".equals makes only
        // the exact lowercase yes true, so "YES", "true" or "1" all store false and still return
        // 0.
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName))
        {
            _CallApi.setCallLogInsertSysDb("yes".equals(strValue));
            ret = 0;
        }
        else if(CFG_MONITOR_SYS_CALL_STATUS.equals(strName))
        {
        	// This flag lives in CSCallStateReceiver, not _CallApi, and getCustomCfg reads it back
        	// from the same place.
        	CSCallStateReceiver.setMonitorSysCallStatus("yes".equals(strValue));
        	ret = 0;
        }
        else if(CFG_CALL_SUPPORT_RING.equals(strName))
        {
            _CallApi.setIsPlayTone("yes".equals(strValue));
            ret = 0;
        }
        else if(CFG_CALL_WAKE_LOCK.equals(strName))
        {
            _CallApi.setSupWakeLock("yes".equals(strValue));
            ret = 0;
        }
        else if(CFG_CALL_WAKE_WITHOUT_UNLOCK.equals(strName))
        {
            _CallApi.setWakeWithoutUnLock("yes".equals(strValue));
            ret = 0;
        }
        else if(CFG_USE_SYS_CALLLOG.equals(strName))
        {
            _CallApi.setIsUseSysCallLog("yes".equals(strValue));
            // Switching call-log source is followed by CallLogRecorder.refresh(), the only local
            // key that does extra work after setting its flag.
            CallLogRecorder.refresh();
            ret = 0;
        }
        else
        {
            // Any other key, including CFG_REJECT_WITH_486 and the 486 warning keys, goes to
            // SciCall.setCustomCfg, and its return code is returned unchanged.
            ret = SciCall.setCustomCfg(strName, strValue);
        }
        return ret;
    }

    public static String getCustomCfg(String strName)
    {
    	// Only three local keys are read back here; wake lock, wake without unlock and
    	// use-sys-calllog are set locally above but fall through to SciCall.getCustomCfg in this
    	// method.
    	String ret;
    	// A null or empty name returns null, where setCustomCfg returns 1 for the same input.
    	if (TextUtils.isEmpty(strName))
        {
            LogApi.e("V2OIP", "CallApi getCustomCfg strName is empty");
            return null;
        }
        if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName))
        {
            if (_CallApi.isCallLogInsertSysDb())
            {
                ret = "yes";
            }
            else
            {
                ret = "no";
            }
        }else if(CFG_MONITOR_SYS_CALL_STATUS.equals(strName))
        {
        	if (CSCallStateReceiver.isMonitorSysCallStatus())
            {
                ret = "yes";
            }
            else
            {
                ret = "no";
            }
        }
        else if(CFG_CALL_SUPPORT_RING.equals(strName))
        {
            if (_CallApi.isPlayTone())
            {
                ret = "yes";
            }
            else
            {
                ret = "no";
            }
        }
        else
        {
            // Every key not matched above is answered by SciCall.getCustomCfg, and its result is
            // returned unchanged.
            ret = SciCall.getCustomCfg(strName);
        }
        return ret;
    }

    /**
     * the maximum video cap that the device can support.
     * 
     * @param max_level
     */
    public static void setMaxVideoLevel(int max_level)
    {
        SciLog.logApi(logTag, "setMaxVideoLevel: " + max_level);
        // Caps the device level; setVideoLevel sets the current level, and the two go to different
        // SciCall methods.
        SciCall.setMaxVideoLevel(max_level);
    }

    public static int getMobileDeviceVideoLevel()
    {
        return SciCall.getMobileDeviceVideoLevel();
    }   
    
    /**
     * set current video level
     * 
     * @param videoLevel
     */
    public static void setVideoLevel(int videoLevel)
     {
         SciLog.logApi(logTag, "setVideoLevel" + " iVideoLevel:" + videoLevel);
         // Stored through SciCall.setVideoConfigSet; getVideoLevel reads it back with
         // getVideoConfigSet, so the value round-trips through SciCall rather than a field here.
         SciCall.setVideoConfigSet(videoLevel);
    }

    /**
     * get max video cap that the camera can support
     * 
     * @return max level
     */
    public static int getMaxVideoLevelFormCamera()
    {
        // Read from _CallApi, not SciCall, even though setMaxVideoLevel writes to SciCall.
        return _CallApi.getMaxVideoLevelFormCamera();
    }

     public static boolean isAbleToInitAudioCall()
     {
         SciLog.logApi(logTag, "isAbleToInitAudioCall.");
         // Logs on every check, so calling this before each dial adds one log line per call.
         return _CallApi.isAbleToInitAudioCall();
     }

    public static boolean isAbleToInitVideoCall()
    {
        SciLog.logApi(logTag, "isAbleToInitVideoCall.");
        return _CallApi.isAbleToInitVideoCall();
    }

    /**
     * get current video level
     * 
     * @return get current video level
     */
    public static int getVideoLevel()
    {
        return SciCall.getVideoConfigSet();
    }

    /**
     * Start the voice guide
     * 
     * @param strPath
     *            media path
     * @return result code
     */
    public static int startVoiceGuide(String strPath)
    {
        SciLog.logApi(logTag, "startVoiceGuide");
        // strPath is neither logged nor checked here; SciCall receives it directly and its int
        // result is returned.
        return SciCall.startVoiceGuide(strPath);
    }

    /**
     * Stop the voice guide
     */
    public static void stopVoiceGuide()
    {
        SciLog.logApi(logTag, "stopVoiceGuide");
        SciCall.stopVoiceGuide();
    }

    /**
     * Set config value by major and minor type
     * 
     * @param majorType
     * @param minorType
     * @param value
     *            returns 1 if null
     */
    public static int setConfig(int majorType, int minorType, String value)
    {
    	// No initial value: the switch assigns ret on every path, including the SRTP error branch.
    	int ret;
        // A null value returns 1 before logging, while an empty string passes this check and
        // reaches the switch.
        if(value == null)
        {
        	return 1;
        }
        
        SciLog.logApi(logTag, "setConfig" + " majorType:" + majorType + " minorType:" + minorType + " value:" + value);
        switch (majorType)
        {
            case CONFIG_MAJOR_TYPE_ARS_ENABLE:
                // Integer.parseInt throws NumberFormatException on text such as "on" or "", and
                // nothing here catches it; the H.264 profile, display type and prefer size
                // branches parse the same way.
                ret = SciCall.setArsEnable(Integer.parseInt(value));
                break;
            case CONFIG_MAJOR_TYPE_FACT_URI:
                ret = SciCall.setCallFactUri(value);
                break;
            case CONFIG_MAJOR_TYPE_H264_PROFILE:
                ret = SciCall.setH264Profile(Integer.parseInt(value));
                break;
            case CONFIG_MAJOR_TYPE_USER_AGENT:
                // The user agent goes to SciCfg, not SciCall.
                ret = SciCfg.setUserAgent(value);
                break;
            case CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE:
                ret = SciCall.setVideoDisplayType(Integer.parseInt(value));
                break;
            case CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE:
                ret = SciCall.setVideoPreferSize(Integer.parseInt(value));
                break;
            case CONFIG_MAJOR_TYPE_SRTP:
                // minorType is examined only here: SRTP_AUDIO (1) and SRTP_VIDEO (2) each set one
                // stream, and any other minor logs an error and returns 1. For example
                // setConfig(6, 2, "true") turns on video SRTP.
                if (CONFIG_MINOR_TYPE_SRTP_AUDIO == minorType)
                {
                    ret = SciCall.setSrtpAudio(Boolean.parseBoolean(value));
                }
                else if (CONFIG_MINOR_TYPE_SRTP_VIDEO == minorType)
                {
                    ret = SciCall.setSrtpVideo(Boolean.parseBoolean(value));
                }
                else
                {
                    LogApi.e("V2OIP", "CallApi setConfig minor type is incorrect!");
                    ret = 1;
                }
                break;
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                // Kept as a _CallApi flag rather than sent to the engine, which is why getConfig
                // can read it back; only the exact string "yes" gives true.
                _CallApi.setIsPlayIncomingRing(value.equals(CFG_VALUE_YES)?true:false);
                ret = 0;
                break;
            case CONFIG_MAJOR_PLAY_TONE:
                // Same flag as the CFG_CALL_SUPPORT_RING key in setCustomCfg: both call
                // _CallApi.setIsPlayTone, so whichever path runs last wins.
                _CallApi.setIsPlayTone(value.equals(CFG_VALUE_YES)?true:false);
                ret = 0;
                break;
            case CONFIG_MAJOR_TYPE_X_ACODECPRI:
                ret = SciCfg.setXAcodecpri(value);
                break;
            case CONFIG_MAJOR_ENABLE_OPENGLES:
                // The OpenGL ES flag is local too, but getConfig has no case for it, so it cannot
                // be read back through this class.
                _CallApi.setOpenGles(value.equals(CFG_VALUE_YES)?true:false);
                ret = 0;
                break;
            default:
                // Every other major, with its minor, goes to SciCall.setCfgValue as text.
                ret = SciCall.setCfgValue(majorType, minorType, value);
                break;
        }
        return ret;
    }

    public static void switchSpeaker()
    {
        SciLog.logApi(logTag, "switchSpeaker");
        _CallApi.switchSpeaker();
    }

    public static void switchSpeakerTo(int speaker)
    {
        SciLog.logApi(logTag, "switchSpeakerTo speaker:" + speaker);
        _CallApi.switchSpeakerTo(speaker);
    }

    /**
     * Get Config value
     * 
     * @param majorType
     * @param minorType
     * @return return value
     */
    public static String getConfig(int majorType, int minorType)
    {
        // Starts null and stays null for any major other than 45 and 48; unlike getCustomCfg there
        // is no fallback to the engine.
        String ret = null;
        switch (majorType)
        {
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                ret = _CallApi.isPlayIncomingRing()?"yes":"no";
                break;
            case CONFIG_MAJOR_PLAY_TONE:
                ret = _CallApi.isPlayTone()?"yes":"no";
                break;
            default:
                break;
        }
        return ret;
    }

    public static int setAssistVideoEnable(boolean isEnable)
    {
        SciLog.logApi(logTag, "setAssistVideoEnable isEnable:" + isEnable);
        // Toggles assistant video in SciCall; the view and surface methods below go through
        // _CallApi instead.
        return SciCall.setAssistantVideoEnable(isEnable);
    }

    public static SurfaceView createAssistantVideoView(Context context)
    {
        SciLog.logApi(logTag, "createAssistantVideoView");
        return _CallApi.createAssistantVideoView(context);
    }

    public static void deleteAssistantVideoView(SurfaceView surface)
    {
        SciLog.logApi(logTag, "deleteAssistantVideoView");
        _CallApi.deleteAssistantVideoView(surface);
    }

    public static int createAssistantVideoSurface(Surface face)
    {
        SciLog.logApi(logTag, "createAssistantVideoSurface");
        return _CallApi.createAssistantVideoSurface(face);
    }

    /**
     * Takes no Surface, unlike createAssistantVideoSurface, so the release does not name which
     * surface it drops.
     */
    public static void deleteAssistantVideoSurface()
    {
        SciLog.logApi(logTag, "deleteAssistantVideoSurface");
        _CallApi.deleteAssistantVideoSurface();
    }

    public static int setAssistantVideoPara(int Resolution, long FrameRate, long BitRate)
    {
        SciLog.logApi(logTag, "setAssistantVideoPara," + "Resolution:" + Resolution + ";" + "FrameRate:" + FrameRate + ";" + "BitRate:" + BitRate);
        // The int Resolution is cast to char, keeping its low 16 bits: CALL_VIDEO_SIZE_VGA (7)
        // stays 7, but -1 becomes 65535. FrameRate and BitRate pass through as longs.
        return SciCall.setAssistantVideoPara((char)Resolution, FrameRate, BitRate);
    }

    
    public static String getSSOpNumberByType(int type)
    {
        // type goes to SciCall.getSSOpNumber as is; no SSOP constant range is checked.
        return SciCall.getSSOpNumber(type);
    }

    public static int setVideoRenderRotate(int iRotate)
    {
            SciLog.logApi(logTag, "setVideoRenderRotate iRotate:" + iRotate);
            return SciCall.setVideoRenderRotate(iRotate);
    }

    /**
     * Check whether the audio record source is supported.
     * 
     * @return whether the source is supported
     */
    public static boolean isAudioRecordSourceLegal(int audioSource)
    {
        // audioSource is forwarded untouched, and unlike most methods this one writes no log line.
        return _CallApi.isAudioRecordSourceLegal(audioSource);
    }


    public static int setPauseMode(int mode)
    {
        SciLog.logApi(logTag, "setPauseMode " + mode);
        // Builds a new UspCfg for the initial instance id and block 40 on each call, then writes
        // mode as item 0 with setUint and returns its result.
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 40);
        return cfg.setUint(0, mode);
    }
    
    public static int openLocalView()
    {
        SciLog.logApi(logTag, "openLocalView.");
        return _CallApi.openLocalView();
    }
    

    /**
     * Call with CS need checked by APP　when on call;
     */
    public static void setCSCallHoldVoip(boolean  bHold){
    	// Logged through LogApi.d, unlike the SciLog.logApi calls used elsewhere in this class.
    	LogApi.d(logTag, "setCSCallHoldVoip set isCSCallHoldVoipFlag = "+bHold);
    	// The flag is kept in CSCallStateReceiver, beside the monitor-system-call flag that
    	// setCustomCfg sets.
    	CSCallStateReceiver.setCSCallHoldVoip(bHold);
    }  
    
    public static int closeLocalView()
    {
        SciLog.logApi(logTag, "closeLocalView.");
        // Counterpart of openLocalView; both return the int result from _CallApi.
        return _CallApi.closeLocalView();
    }

    /**
     * Set Dtmf Mode.
     * 
     * @param ifWithTone true : DTMF using Signal aloang with Tone;
     *                  false : DTMF using Signal aloang.
     */
   public static void setDtmfMode(boolean ifWithTone)
    {
        SciLog.logApi(logTag, "setDtmfMode withTone:" + ifWithTone);
        _CallApi.setDtmfMode(ifWithTone);
    }

    public static int setConfigInt(int key, int nValue)
    {
        SciLog.logApi(logTag, "setConfigInt type:" + key + " value:" + nValue);
        // Same pattern as setPauseMode but with block 4 and a caller-chosen key; nothing here
        // restricts key or nValue.
        UspCfg cfg = new UspCfg(UspSys.getInitialInstanceId(), 4);
        return cfg.setUint(key, nValue);
    }


    /**
     * 设置播放音量
     * 
     * @param level
     * @return 设置是否成功
     */
    public static int setSpkVolScale(int level)
    {
        SciLog.logApi(logTag, "setSpkVolScale iLevel:" + level);
        // No range check on level, unlike setMicVolScale; whatever bounds apply are left to
        // _CallApi.setSpkVol.
        return _CallApi.setSpkVol(level);
    }

    /**
     * 获取当前播放声音级别
     * 
     * @return 当前播放音量级别
     */
    public static int getSpkVolScale()
    {
        SciLog.logApi(logTag, "getSpkVolScale.");
        return _CallApi.getSpkVol();
    }


    /**
     * 设置麦克风音量，取值范围[0,1000]
     * 
     * @param level
     *            [0,1000]
     * @return 设置是否成功
     */
    public static int setMicVolScale(int level)
    {
        SciLog.logApi(logTag, "setMicVolScale iLevel:" + level);
        // Inclusive range 0 to 1000: 0 and 1000 pass, while -1 or 1001 log and return 1 without
        // reaching _CallApi. The bounds are compile-time constants declared below, which Java
        // allows to be used here.
        if (level < SET_MIC_VOLUME_MIN_SCALE
                || level > SET_MIC_VOLUME_MAX_SCALE)
        {
            SciLog.logApi(logTag, "setMicVolScale  iLevel is invalid");
            return 1;
        }
        return _CallApi.setMicVol(level);
    }

    public static final int SET_MIC_VOLUME_MIN_SCALE = 0;

    public static final int SET_MIC_VOLUME_MAX_SCALE = 1000;
    
    /**
     * 设置视频窗口的区域和层次
     * 
     * @param type
     *            [VIDEO_TYPE_LOCAL,VIDEO_TYPE_ASSIST]
     * @param left
     * @param top
     * @param width
     * @param height
     * @param layer
     *            [VIDEO_LAYER_TOP,VIDEO_LAYER_DOWN]
     */
    public static int setRegion(int type, int left, int top, int width,
            int height, int layer)
    {
        SciLog.logApi(logTag, "setRegion" + " type: " + type + ", left: " + left
                + ", top: " + top + ", width: " + width + ", height: " + height
                + ", layer: " + layer);
        // type must lie between VIDEO_TYPE_LOCAL (0) and VIDEO_TYPE_ASSIST (2), which takes in
        // REMOTE (1); e.g. type 3 returns 1.
        if (type < VIDEO_TYPE_LOCAL || type > VIDEO_TYPE_ASSIST)
        {
            SciLog.e(logTag, "setRegion type is invalid");
            return 1;
        }
        // layer must lie between 0 and 3 (TOP to DOWN); e.g. layer 4 returns 1. left, top, width
        // and height are not checked, so negative or zero sizes reach _CallApi.
        if (layer < VIDEO_LAYER_TOP || layer > VIDEO_LAYER_DOWN)
        {
            SciLog.e(logTag, "setRegion layer is invalid");
            return 1;
        }
        return _CallApi.setRegion(type, left, top, width, height, layer);
    }

    // video window types
    public static final int VIDEO_TYPE_LOCAL = 0;

    public static final int VIDEO_TYPE_REMOTE = 1;

    public static final int VIDEO_TYPE_ASSIST = 2;

    public static int setVisible(int type, boolean isShow)
    {
        SciLog.logApi(logTag, "setVisible" + " type: " + type + ", visible: "
                + isShow);
        // Same type bounds as setRegion; an out-of-range type returns 1 after the log line.
        if (type < VIDEO_TYPE_LOCAL || type > VIDEO_TYPE_ASSIST)
        {
            SciLog.e(logTag, "setVisible type is invalid");
            return 1;
        }
        return _CallApi.setVisible(type, isShow);
    }

    /**
     * set callback interface for some function,such as check if an outgoing call can be initiated.
     * @param callBack
     */
    public static void setCallBack(CallBack callBack)
    {
        SciLog.logApi(logTag, "setCallBack" + " callBack: " + callBack);
        // Assigned to the static field, so the hook outlives the caller's scope, and passing null
        // clears it.
        CallApi.callBack = callBack;
    }
    
    public static CallBack getCallBack()
    {
        // Returns null when setCallBack was never called or was last given null.
        return callBack;
    }
    
    /**
     * set period of sending empty rtp packet.
     * @param duration   Unit: ms.
     * @return result code
     */
    public static int setKeepAlive(long duration)
    {
        SciLog.logApi(logTag, "setKeepAlive" + " time: " + duration);
        // The duration, in milliseconds per the doc, is forwarded as a long without bounds.
        return _CallApi.setKeepAlive(duration);
    }
    
    /**
     * set defualt stb input device for call
     * @param cardId  sound card id
     * @return result code
     */
    public static int setStbInputDevice(int cardId)
    {
        SciLog.logApi(logTag, "setStbInputDevice iCardId:" + cardId);
        return _CallApi.setStbInputDevice(cardId);
    }
    
    /**
     * 功能描述: 设置是否检查CS通话状态
     * @param bCheck 
     */
    public static void setCheckCSCallState(boolean bCheck)
    {
        SciLog.logApi(logTag,"setCheckCSCallState bCheck:" + bCheck);
        _CallApi.setCheckCSCallState(bCheck);
    }
    
    public static boolean isSuptH265HardEncode()
    {
        // The log label reads isSupportHardDecode rather than the method name, so search for that
        // text when tracing this call.
        SciLog.logApi(logTag,"isSupportHardDecode");
        return _CallApi.isSuptH265HardEncode();        
    }
    
    
   /**
    * set callback.
    */
	public interface CallBack
	{
	    /**
	     * @param phoneNumber
	     * @return has line:true;
	     */
	    public boolean checkReferredCall(String phoneNumber);
	}
	
}
