/*
 * Places, answers, holds, transfers and ends audio, video, video-share and conference calls
 * through the native SciCall engine, and keeps a static map from engine call id to CallSession.
 * Outgoing requests run through checkInitiateCallAbility, then the engine dial, then ringback
 * timing, audio routing and wake locks, and finally the session is recorded under the id the
 * engine returns. The engine reports progress through callCallback and vshrCallback, which update
 * the matching session's status or type, start or stop local tones, and post a
 * LocalBroadcastManager intent that carries the session. All state is static and shared, so
 * initiateApi must run first to set context and audioManager and to register the engine callbacks.
 * When a call ends, its session is logged and removed, and the saved system audio settings are
 * restored once no other call needs them.
 */
package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.hme.Audio;
import com.huawei.rcs.call.provider.CallLogsProvider;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Description: Call Api. Initiates and controls audio, video, video share and conference calls,
 * and turns the engine's call callbacks into local broadcasts.
 * </p>
 */

public class _CallApi
{
    /**
     * Same value as the 0xff placeholder id that createCallSession gives a session before the
     * engine assigns a real one. removeCallSession ignores this id, so a session that never got an
     * engine id is never removed by it.
     */
    public static final int INVALID_ID = 255;

    /**
     * Extra key under which each broadcast in this class that carries a session stores its
     * CallSession. Receivers read the session back with this key. Broadcasts with no session extra
     * (audio delay, media error, volume report, mic in use, missed call) do not use it.
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    // call type
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_ASSTANT = 1;

    // delay before the call-wait tone of a video add request is stopped
    private static int videoAddRingDelay = 2000;

    // call termTone TimeOut
    private static int termToneDelay = 2500;

    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";

    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";

    public static final String EXTRA_KEY_CONTACT = "contact";

    public static final String CALL_INITIATE_TIMEOUT = "com.huawei.rcs.call.CALL_INITIATE_TIMEOUT";

    /**
     * Int extra read from the Intent given to initiateAudioCallWithExtParas. It is written into
     * the engine extension buffer under key 4. When the extra or the whole Intent is absent, 0 is
     * sent.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    public static final int CALL_EXPARA_BASE1 = 1;

    public static final int ALL_EXPARA_BASE2 = 2;

    // whether call logs are read from the system call log db
    private static boolean useSysCallLog = true;

    // whether the incoming ring and vibration are played
    private static boolean playIncomingRing = true;

    // whether ring tone, ringback, term tone and vibration are played
    private static boolean playTone = true;

    // 是否支持唤醒锁
    private static boolean supWakeLock = true;

    // 如果支持唤醒锁的情况下，是否不解除键盘锁
    private static boolean wakeWithoutUnlock = false;

    // update NAT Type
    public static final int CALL_NAT_N2N = 3;

    public static final int CALL_NAT_P2N = 2;

    public static final int CALL_NAT_P2P = 1;

    public static final int ALL_NAT_NULL = 0;

    /** SA Call API Result code enum. */
    public static final int SUCCESSFUL = 0;

    /**
     * Returned by sendDtmf for empty or unknown keys. It is also the result mapScResultCodeToSa
     * gives for engine code 1 and for any code it does not recognise.
     */
    public static final int FAILED = 1;

    public static final int LONG_TIME_NORTP = 3;

    // SA Call API Result code enum
    public static final int INITIATE_CALL_FAILED_NOT_CONN_SERVER = -1;

    /**
     * Returned by checkInitiateCallAbility while CSCallStateReceiver reports a circuit-switched
     * call that is not idle and checkCsCallState is on. The session then carries error code 3.
     */
    public static final int INITIATE_CALL_FAILED_CS_EXIST = -2;

    /**
     * Returned by checkInitiateCallAbility only when it is given a null session, which the
     * initiators here never pass.
     */
    public static final int INITIATE_CALL_FAILED = -3;

    // session terminate reason
    public static final int SESSION_TERMINATED_NORMAL = 0;

    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;

    public static final int SESSION_TERMINATED_BUSY = 2;

    /**
     * Engine termination code 4 maps to this value. sciCallCbTermed plays the call_failed tone for
     * it and stores error code 4 on the session.
     */
    public static final int SESSION_TERMINATED_CAMERA_FAILED = 4;

    /**
     * Engine termination code 5 maps to this value. No term tone resource is chosen for it, so
     * resid stays 0, and the session gets error code 5.
     */
    public static final int SESSION_TERMINATED_USER_NOLICENSE = 5;

    // SSOP CallState
    public static final int SSOP_CALL_ACTIVE_CW = 0;

    /**
     * The SSOP values are passed unchanged to SciCall.getSSOpNumber and SciCall.SSOp by
     * initiateSsopCall and getSSOpNumberByType. They come in pairs: each even value activates a
     * service and the next odd value deactivates the same service.
     */
    public static final int SSOP_CALL_DEACTIVE_CW = 1;

    public static final int SSOP_CALL_ACTIVE_CFU = 2;

    public static final int SSOP_CALL_DEACTIVE_CFU = 3;

    public static final int SSOP_CALL_ACTIVE_CFB = 4;

    public static final int SSOP_CALL_DEACTIVE_CFB = 5;

    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;

    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;

    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;

    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;

    public static final int SSOP_CALL_ACTIVE_CFNL = 10;

    public static final int SSOP_CALL_DEACTIVE_CFNL = 11;

    public static final int SSOP_CALL_ACTIVE_CFNLVM = 12;

    public static final int SSOP_CALL_DEACTIVE_CFNLVM = 13;

    public static final int SSOP_CALL_ACTIVE_CLIP = 14;

    public static final int SSOP_CALL_DEACTIVE_CLIP = 15;

    public static final int SSOP_CALL_ACTIVE_CLIR = 16;

    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    public static final int SSOP_CALL_ACTIVE_CNIR = 18;

    public static final int SSOP_CALL_DEACTIVE_CNIR = 19;

    public static final int SSOP_CALL_ACTIVE_COLP = 20;

    public static final int SSOP_CALL_DEACTIVE_COLP = 21;

    public static final int SSOP_CALL_ACTIVE_COLR = 22;

    public static final int SSOP_CALL_DEACTIVE_COLR = 23;

    // network quality
    public static final int QOS_QUALITY_GOOD = 0;

    /**
     * Quality levels in the call_qos extra of QOS_REPORT. mapScNetworkQualityToSa passes engine
     * levels 0 to 2 through as these values.
     */
    public static final int QOS_QUALITY_NORMAL = 1;

    /**
     * Forced by mapScNetworkQualityToSa whenever IMS is not connected, whatever level the engine
     * reported.
     */
    public static final int QOS_QUALITY_BAD = 2;

    // Video preferSize
    public static final int VIDEO_PREFER_SIZE_352_288 = 1;

    /**
     * Passed unchanged to the engine by setVideoPrefer and setVideoPreferSize.
     */
    public static final int VIDEO_PREFER_SIZE_4_3 = 2;

    // Video Display type
    public static final int VIDEO_DISPLAY_BORDER = 0;

    /**
     * Display modes handed to SciCall.setVideoDisplayType by setDisplayType.
     */
    public static final int VIDEO_DISPLAY_CLIPPING = 1;

    public static final int VIDEO_DISPLAY_NONE = 2;

    // variant
    private static String logTag = "CallApi";

    // Context for CallApi
    private static Context context = null;

    /**
     * Set by initiateApi. Tone, routing and callback code here uses it without a null check, so
     * initiateApi must run before any call event arrives. Only the Bluetooth helpers check it for
     * null.
     */
    private static AudioManager audioManager = null;

    /**
     * True by default. In this mode sendDtmf mutes the mic, plays a local key tone through
     * playDtmfTone and unmutes the mic 500 ms later. When false, the key is sent to the engine
     * with no local sound and no mic change.
     */
    private static boolean dtmfMode = true;

    /**
     * When true, checkInitiateCallAbility refuses a new call while a circuit-switched call is not
     * idle. setCheckCSCallState changes it, and the new value applies to later initiate calls.
     */
    private static boolean checkCsCallState = true;

    // lock
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    /**
     * Held from acquireKeyguardWakeWifiLocks until sciCallCbTermed sees the last engine call end.
     * Null means no wake lock is held, and the next acquire creates a new one.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * Wi-Fi lock with the same lifetime as wakeLock. It is acquired at call setup and released and
     * nulled when the last call ends.
     */
    private static WifiManager.WifiLock wifiLock = null;

    /**
     * Fetched again by every startVibrate. It stays null until the first vibration, so stopVibrate
     * does nothing before then.
     */
    private static Vibrator vibrator = null;

    // cs and ims call exclusive
    private static CSCallStateReceiver csCallStateReceiver = null;

    // cache for sessions
    private static HashMap<Long, CallSession> callSessions = null;

    /**
     * Looping player for the incoming ring, created by startRingTone. It is released by
     * stopRingTone when the call is answered or ended, or when the volume changes.
     */
    private static MediaPlayer ringPlayer = null;

    /**
     * Looping player for the outgoing ringback. It is started by ringCheckTask or
     * sciCallCbAlerting and stopped by early media, the talking callback or the end of the call.
     */
    private static MediaPlayer ringbackPlayer = null;

    /**
     * End-of-call tone started in sciCallCbTermed. A delayed task stops it after termToneDelay ms.
     * A new incoming call or terminateCall stops it sooner.
     */
    private static MediaPlayer termTonePlayer = null;

    /**
     * Waiting tone played when a call arrives while an audio call is in the foreground, or when
     * the peer asks to add video. It does not depend on playTone or playIncomingRing.
     */
    private static MediaPlayer callWaitPlayer = null;

    // whether call logs are written when a call ends
    private static boolean callLogInsertSysDb = true;

    /**
     * Set by sciCallCbConfEnter and cleared by every sciCallCbTermed for a recorded call. While it
     * is set, sciCallCbIncoming ends any new incoming call at once, without recording a session.
     */
    private static boolean enteredConference = false;

    // lcoal ring check
    private static Handler handler = new Handler();

    /**
     * Reset to false before each outgoing call. ringCheckTask and sciCallCbAlerting check it, so a
     * ringback that is already playing is not started again. sciCallCbAlerting clears it on early
     * media, so a later alerting event can start the ringback again.
     */
    private static boolean ringbackStarted = false; // remotely ring only

    /**
     * Posted by scheduleRingDelay once the engine's local ring delay has passed after a dial.
     * sciCallCbAlerting removes it on non-adapted phones, so it only runs when no alerting event
     * arrived in time. It then starts a local ringback if a call is still being set up.
     */
    private static Runnable ringCheckTask = new Runnable() {
        @Override
        public void run() {
            // Clears a ringback player left over from an earlier call before deciding whether this
            // call needs one.
            if (!ringbackStarted) {
                stopRingback();
            }
            // Starts the ringback only while the engine still has a call being established and the
            // device is not an adapted model. Setting ringbackStarted afterwards stops alerting
            // from starting it a second time.
            if (SciCall.existEstablishingCall() && !isAdaptedPhone() && !ringbackStarted) {
                startRingback();
                ringbackStarted = true;
            }
        }
    };

    // notification of call ,share,conf callBack structure
    private static SciCallCb.Callback callCallback = new SciCallCb.Callback() {
        // Handles a new incoming call. During a conference the call is ended at once. With an
        // audio call in the foreground, only a waiting tone is played. Otherwise other music is
        // paused, locks are taken and the phone rings or vibrates by ringer mode. In the last two
        // cases a CallSession is then built, recorded and broadcast as INVITATION.
        @Override
        public int sciCallCbIncoming(long dwCallId,
                                     boolean bCidLegit,
                                     boolean bRemoteVideo,
                                     boolean bIsConf,
                                     boolean bWithSdp,
                                     String pcPeerUri,
                                     String pcPeerName,
                                     String pcPeerNum,
                                     String pcFeatureCapsUri,
                                     String pcReferredByUri)
        {
            SciCall.setCookie(dwCallId, 0);
            LogApi.d(logTag, "CallApi receiveCallSessionInvitation: Receive call invitation from " + pcPeerNum
                            + "isEnteredConference: " + enteredConference + " bWithSDP: " + bWithSdp
                            + " pcFeatureCapsUri : " + pcFeatureCapsUri + "pcReferredByUri : "
                            + pcReferredByUri);

            // Ends the invite through terminateCall and returns before any session is recorded or
            // broadcast, so the application never sees this call.
            if (enteredConference) {
                terminateCall(dwCallId);
                return 0;
            }

            // A call that arrives while an audio call is in the foreground only gets the callwait
            // raw resource. It takes no locks, no ringtone and no vibration. If the resource is
            // missing, getIdentifier returns 0 and nothing is heard.
            if (SciCall.existFgAudioCall()) {
                stopCallWaitTone();
                final String packageName = context.getPackageName();
                Resources resources = context.getResources();
                int resid = resources.getIdentifier("callwait", "raw", packageName);
                if (resid != 0) {
                    callWaitPlayer = createRingTonePlayer(context, resid, 0);
                    if (callWaitPlayer != null) {
                        callWaitPlayer.start();
                    }
                }
            }
            else { // create incoming call session
                // pause other music players before ringing
                if (audioManager.isMusicActive()) {
                    // Asks for transient audio focus with ducking. The outcome is only logged, and
                    // the pause broadcasts below are sent whether or not focus was granted.
                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(null,
                                    AudioManager.STREAM_MUSIC,
                                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                        LogApi.d(logTag, "CallApi pausePlayingMusic: AudioManager Request Audio Success");
                    }
                    else {
                        LogApi.d(logTag, "CallApi pausePlayingMusic: AudioManager Request Audio Failed");
                    }

                    // send a crude broadcast with the pause command to any
                    // interested media player apps.
                    Intent commandIntent = new Intent("com.android.music.musicservicecommand.togglepause");
                    commandIntent.putExtra("command", "pause");
                    context.sendBroadcast(commandIntent);

                    // send a simulated stop key event
                    commandIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    // A simulated media-stop key release wrapped in ACTION_MEDIA_BUTTON. It
                    // reaches players that react to media buttons rather than to the music service
                    // command sent just before.
                    commandIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_MEDIA_STOP));
                    context.sendBroadcast(commandIntent);
                }

                // keyguard & wake lock & wifi lock for handle call
                acquireKeyguardWakeWifiLocks();

                // Stops a term tone from a call that has just ended, so it does not overlap the
                // new ring.
                stopTermTone();

                // and audio focus
                SciAudioManager.saveSysCfg(context);

                // Ringing follows the system ringer mode. When playIncomingRing is false, both
                // ring and vibration are skipped. startRingTone and startVibrate also return at
                // once when playTone is false.
                if ((true == playIncomingRing)) {
                    switch (audioManager.getRingerMode()) {
                    // Silent mode stops any ring or vibration that is still running and starts
                    // nothing new.
                    case AudioManager.RINGER_MODE_SILENT:
                        // Turn off the phone prompt and vibration
                        stopVibrate();
                        stopRingTone();
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        // Vibration
                        startVibrate();
                        break;
                    // Normal mode always rings and also vibrates when the system's
                    // vibrate-when-ringing setting allows it. Any other ringer mode rings without
                    // vibration.
                    case AudioManager.RINGER_MODE_NORMAL:
                        startRingTone(dwCallId);
                        if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                            startVibrate();
                        }
                        break;
                    default:
                        startRingTone(dwCallId);
                        break;
                    }
                }
            }

            PeerInfo peer = new PeerInfo(pcPeerUri, pcPeerNum, pcPeerName);
            // The session type is 1 (video) when the invite offers remote video and 0 (audio)
            // otherwise, with details type 6 or 3 to match. The engine's dwCallId is used as the
            // session id, so later callbacks find this session in callSessions.
            CallSession session = new CallSession(
                            0,
                            bRemoteVideo ? 1 : 0,
                            bRemoteVideo ? 6 : 3,
                            peer,
                            dwCallId,
                            2,
                            true,
                            bIsConf,
                            !bWithSdp,
                            false,
                            null);
            session.setFeatureCapsUri(pcFeatureCapsUri);
            session.setReferredByUri(pcReferredByUri);

            // Each History-Info number is copied from the engine into a list, in index order. When
            // there are no entries, the list stays null rather than empty, and null is what the
            // session receives.
            int hiNumber = SciCall.getHiInfoCount(dwCallId);
            session.setRingtype(dwCallId);
            List<String> historyInfoNumList = null;
            if (0 != hiNumber) {
                int i = 0;
                historyInfoNumList = new ArrayList<String>();
                for (i = 0; i < hiNumber; i++) {
                    historyInfoNumList.add(SciCall.getHiInfoNumber(dwCallId, i));
                }
                LogApi.d(logTag, "CallApi receiveCallSessionInvitation:  History-info Numbers:  "
                                + historyInfoNumList.toString());
            }
            session.setHistoryInfoNumList(historyInfoNumList);
            // Auto-answer mode and the nurse flag are read from the engine for this call and
            // stored on the session before it is broadcast.
            session.setAutoAnswer(SciCall.getAnswerMode(dwCallId));
            session.setNurse(SciCall.getNurse(dwCallId));
            LogApi.d(logTag, "CallApi receiveCallSessionInvitation isNurse:" + session.isNurse());

            // Recorded before the INVITATION broadcast, so receivers that call getCallSessionById
            // during delivery find the session.
            recordCallSession(session);

            Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
            intent.putExtra(PARAM_CALL_SESSION, session);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_INVITATION: " + "call incoming ID:"
                                + session.getSessionId());
            }
            else {
                LogApi.d(logTag, "CallApi sent CallInvitationBroadcast invalid sessionId.");
            }
            return 0;
        }

        // Forwards an engine media change as MEDIA_MODIFIED. The session extra is null when the id
        // was never recorded.
        @Override
        public int sciCallCbMediaModified(long dwCallId)
        {
            Intent intent = new Intent("com.huawei.rcs.call.MEDIA_MODIFIED");
            intent.putExtra(PARAM_CALL_SESSION, callSessions.get(dwCallId));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SciLog.logNty(logTag, "EVENT_CALL_MEDIA_MODIFIED");
            return 0;
        }

        // The peer is ringing. This cancels the pending ringCheckTask, stops local ringback if the
        // network sends early media or starts it otherwise, then sets the session to alerting (3),
        // stores the Q.850 cause and the early-media flag, and broadcasts the change.
        @Override
        public int sciCallCbAlerting(long dwCallId, long dwStatCode, boolean bEarlyMedia,
                                     boolean bRemoteVideo)
        {
            // play back when ringing
            LogApi.d(logTag, "CallApi receiveCallSessionAlerted: " + "receiveCallSessionAlerted, sessionId: "
                            + dwCallId);

            // On adapted models scheduleRingDelay never posts ringCheckTask, so there is nothing
            // to remove.
            if (!isAdaptedPhone()) {
                LogApi.d(logTag, "receiveCallSessionAlerted currrent device is " + Build.MODEL);

                handler.removeCallbacks(ringCheckTask);
            }

            // With early media the network plays its own tone, so any local ringback is stopped
            // and the flag is cleared.
            if (bEarlyMedia) {
                stopRingback();
                ringbackStarted = false;
            }

            // Example: with no early media, on a regular model, and ringbackStarted false, the
            // local ringback starts once. A second alerting callback then finds the flag true and
            // does nothing.
            if (!bEarlyMedia && !isAdaptedPhone() && !ringbackStarted) {
                startRingback();
                ringbackStarted = true;
            }
            CallSession session = callSessions.get(dwCallId);
            if (session != null) {
                // Remote video changes the session type to video. Early media without video sets
                // it to audio. In any other case the type stays as it was.
                if (bRemoteVideo) {
                    session.setType(1);
                }
                else if (bEarlyMedia) {
                    session.setType(0);
                }
                // The Q.850 cause is read here and stored on the session, so the alerting
                // broadcast and any later reader can see it.
                long cause = SciCall.getQ850Cause(dwCallId);
                LogApi.i(logTag, "updateCallSessionOnAlerted sessionId : " + dwCallId
                                + ", sipQ850Cause : " + cause);
                int oldStatus = session.getStatus();
                session.setStatus(3);
                session.setWithEarlyMedia(bEarlyMedia);
                session.setQ850Cause(cause);
                broadcastStatusChanged(session, oldStatus, 3);
            }
            else {
                LogApi.d(logTag, "updateCallSessionOnAlerted session is null.");
            }
            return 0;
        }

        // The engine confirms the outgoing call was sent. The recorded session moves to outgoing
        // (1) and a STATUS_CHANGED broadcast follows.
        @Override
        public int sciCallCbOutgoing(long dwCallId, long dwType)
        {
            // local side request ring back
            LogApi.d(logTag, "CallApi receiveCallSessionOutgoing: " + "receiveCallSessionOutgoing, sessionId: "
                            + dwCallId);
            // callSessions is created only by the first recordCallSession, so it is still null if
            // no session was ever recorded.
            if (callSessions == null) {
                LogApi.d(logTag, "updateCallSessionOnOutgoing callSessionsHash is null.");
                return 0;
            }
            CallSession session = callSessions.get(dwCallId);
            if (session != null) {
                int oldStatus = session.getStatus();
                session.setStatus(1);
                broadcastStatusChanged(session, oldStatus, 1);
            }
            else {
                LogApi.d(logTag, "updateCallSessionOnOutgoing session is null.");
            }
            return 0;
        }

        // The call is connected. Every tone and vibration stops, the audio mode is forced on two
        // device models, and the callee's speaker is set. The session then becomes connected (4),
        // its connect time is stamped, and its final type is derived from the details type before
        // the broadcast.
        @Override
        public int sciCallCbTalking(long dwCallId,
                                    long dwMediaType,
                                    boolean bLocalVideo,
                                    boolean bRemoteVideo,
                                    String pcFeatureCapsUri)
        {
            LogApi.d(logTag, "CallApi receiveCallSessionAccepted: " + "receiveCallSessionAccepted, sessionId: "
                            + dwCallId + "isVideoCall: " + bRemoteVideo + " pcFeatureCapsUri : " + pcFeatureCapsUri);

            // A talking event for a call that sciCallCbTermed has already removed is dropped
            // before any audio state changes.
            if (!callSessions.containsKey(dwCallId)) {
                LogApi.d(logTag, "CallApi receiveCallSessionAccepted: " + "the session is termed " + dwCallId);
                return 0;
            }

            stopCallWaitTone();
            stopRingback();
            stopRingTone();
            stopVibrate();

            // On two specific device models the audio mode is forced to MODE_IN_COMMUNICATION from
            // API 11 on, or to MODE_IN_CALL below that. All other models keep their current mode.
            if (Build.MODEL.equalsIgnoreCase("GT-I9103")
                            || Build.MODEL.equalsIgnoreCase("M030")) {
                LogApi.d(logTag, "setAudioModeInComunication currrent device is " + Build.MODEL);
                if (Build.VERSION.SDK_INT >= 11) {
                    LogApi.d(SciCallCb.class.getName(), "Android 11 or bigger");
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                else {
                    LogApi.d(SciCallCb.class.getName(), "Android smaller 11");
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }

            // callee side: speaker on only for a video call without headset
            if (false == SciCall.isCaller(dwCallId)) {
                if (1 == SciCall.getCallType(dwCallId) && false == audioManager.isWiredHeadsetOn()) {
                    audioManager.setSpeakerphoneOn(true);
                }
                else {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
            // Read again after the routing work. It cannot be null here because the key was
            // checked at the start of the method.
            CallSession session = callSessions.get(dwCallId);
            if (session != null) {
                int oldStatus = session.getStatus();
                // A waiting call that updateCallSessionOnTerm auto-accepted is marked answering
                // (8). It is reported as coming from incoming (2), so receivers see the usual step
                // from incoming to connected.
                if (oldStatus == 8) {
                    oldStatus = 2;
                }
                session.setStatus(4);
                // The connect time becomes the session's occur date. updateCallSessionOnTerm later
                // writes that date to the call log.
                session.setOccurDate(System.currentTimeMillis());
                session.setFeatureCapsUri(pcFeatureCapsUri);
                // The details type chosen at creation sets the final origin type and type. 3
                // always ends as origin 1, audio. 5 falls back to origin 2, audio only when no
                // remote video arrived, and otherwise stays as it was. 6 becomes origin 4, video,
                // with remote video, and origin 1, audio, without.
                switch (session.getDetailsType()) {
                case 3:
                    session.setOriginType(1);
                    session.setType(0);
                    break;
                case 5:
                    if (!bRemoteVideo) {
                        session.setOriginType(2);
                        session.setType(0);
                    }
                    break;
                case 6:
                    session.setOriginType(bRemoteVideo ? 4 : 1);
                    session.setType(bRemoteVideo ? 1 : 0);
                    break;
                default:
                    break;
                }
                broadcastStatusChanged(session, oldStatus, 4);
            }
            else {
                LogApi.d(logTag, "updateCallSessionOnAccepted session is null.");
            }
            return 0;
        }

        // The call has ended. The engine status is mapped to a reason, every tone stops, and a
        // term, busy or failure tone plays if the peer ended a live call. SIP and Q.850 details
        // are stored, and locks are released if this was the last call. The session is then
        // logged, broadcast as idle and removed.
        @Override
        public int sciCallCbTermed(long dwCallId,
                                   long dwSipRet,
                                   long dwStatCode,
                                   long dwStatType,
                                   long dwStatusCode_SIP,
                                   long dwQ850Cause,
                                   String pcWarningText_SIP,
                                   String pcReasonText_SIP)
        {
            // Example: dwStatCode 2 maps to SESSION_TERMINATED_BUSY and selects the busy tone
            // below. Code 3 or any unknown code maps to SESSION_TERMINATED_NOT_AVAILABLE and
            // selects call_failed.
            long reason = mapScTerminatedCodeToSa(dwStatCode);
            LogApi.d(logTag, "CallApi receiveCallSessionTerminated: " + "receiveCallSessionTerminated, sessionId: "
                            + dwCallId + " sipCause: " + dwStatType);
            // An id that is not in callSessions was already handled, so a repeated termination
            // does nothing but log.
            if (callSessions != null && callSessions.containsKey(dwCallId)) {
                // This branch only logs. A conference with several calls still goes through the
                // full cleanup below.
                if (getCallSessionAmount() > 1 && enteredConference) {
                    LogApi.d(logTag, "CallApi receiveCallSessionTerminated: " + "sessionId: " + dwCallId
                                    + " getCallSessionAmount(): " + getCallSessionAmount()
                                    + " isEnteredConference: " + enteredConference + ", now no return!!!!");
                }

                stopCallWaitTone();
                stopRingback();
                stopRingTone();
                stopVibrate();
                CallSession session = callSessions.get(dwCallId);
                if (session != null) {
                    // A tone plays only if the call had reached outgoing, alerting, connected,
                    // hold or held, the peer ended it, and no three-party conference is
                    // established. A local hang-up or an unanswered incoming call skips the tone
                    // and restores audio at once.
                    if ((session.getStatus() == 4
                                    || session.getStatus() == 6
                                    || session.getStatus() == 5
                                    || session.getStatus() == 1 || session.getStatus() == 3)
                                    && session.isTerminatedByPeer() && !ConferenceApi.isConferenceEstablished()) {
                        stopTermTone();

                        // with the loud speaker on the tone goes to the speaker
                        if (!audioManager.isSpeakerphoneOn()) {
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                            if (true == isBluetoothAvailable()) {
                                turnBluetoothSco(true);
                            }
                        }

                        // resid stays 0 for reasons without a tone, such as
                        // SESSION_TERMINATED_USER_NOLICENSE. In that case no player is made and
                        // audio is restored at once.
                        int resid = 0;
                        final String packageName = context.getPackageName();
                        switch ((int) reason) {
                        case SESSION_TERMINATED_NORMAL:
                            resid = context.getResources().getIdentifier("term", "raw", packageName);
                            break;
                        case SESSION_TERMINATED_NOT_AVAILABLE:
                            resid = context.getResources().getIdentifier("call_failed", "raw", packageName);
                            break;
                        case SESSION_TERMINATED_BUSY:
                            resid = context.getResources().getIdentifier("busy", "raw", packageName);
                            break;
                        case SESSION_TERMINATED_CAMERA_FAILED:
                            resid = context.getResources().getIdentifier("call_failed", "raw", packageName);
                            break;
                        default:
                            break;
                        }
                        // Becomes true only when the term tone really started. Restoring audio is
                        // then left to the delayed task, so the tone is not cut off.
                        boolean exitFWithSound = false;
                        if (0 != resid && true == playTone) {
                            termTonePlayer = createRingTonePlayer(context, resid, 0);
                            if (termTonePlayer != null) {
                                termTonePlayer.start();
                                // After termToneDelay (2500 ms) the tone stops. Audio settings are
                                // restored only if the engine then has no calls and no CS call
                                // exists, and any conference is ended first.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        stopTermTone();
                                        if ((0 == SciCall.getCallCount()) && !SciCall.existCSCall()) {
                                            // return previous saved system
                                            ConferenceApi.endConference();
                                            SciAudioManager.saveSdkCfg(context);

                                            SciAudioManager.clearSdkCfg(context);
                                            SciAudioManager.restoreSysCfg(context);

                                            audioManager.setMode(AudioManager.MODE_NORMAL);
                                            audioManager.abandonAudioFocus(null);
                                            LogApi.d(logTag, "exit RCS call set speaker phone off");
                                            audioManager.setSpeakerphoneOn(false);
                                        }
                                    }
                                }, termToneDelay);
                                exitFWithSound = true;
                            }
                        }
                        // Without a tone, audio is restored now. restoreAudioOnIdle acts while one
                        // engine call remains, so this ending call may still be counted.
                        if (!exitFWithSound) {
                            restoreAudioOnIdle();
                        }
                    }
                    else {
                        restoreAudioOnIdle();
                    }

                    // Error codes 4 and 5 mirror the camera and license reasons. Every other
                    // reason, including a normal hang-up, stores error code 1.
                    if (reason == SESSION_TERMINATED_CAMERA_FAILED) {
                        LogApi.d(logTag, "receiveCallSessionTerminated reason:" + reason);
                        session.setErrCode(4);
                    }
                    else if (reason == SESSION_TERMINATED_USER_NOLICENSE) {
                        LogApi.d(logTag, "receiveCallSessionTerminated reason:" + reason);
                        session.setErrCode(5);
                    }
                    else {
                        LogApi.d(logTag, "receiveCallSessionTerminated old errcode:" + session.getErrCode());
                        session.setErrCode(1);
                    }

                    // dwStatType is stored as the SIP cause. updateCallSessionOnTerm writes no
                    // call log when that cause is 200.
                    session.setSipCause(dwStatType);
                    session.setQ850Cause(dwQ850Cause);
                    session.setWarningText(pcWarningText_SIP);
                    session.setReasonText(pcReasonText_SIP);
                    session.setSipStatusCode(dwStatusCode_SIP);

                    // Locks are released only when this is the last engine call. The count is
                    // checked while this call is still counted and before the session is removed.
                    if (1 == SciCall.getCallCount()) {
                        if (!supWakeLock) { // 不支持唤醒锁
                            LogApi.d(logTag, "releaseKeyguardWakeWifiLocks is not Support WakeLock");
                        }
                        else if (wakeWithoutUnlock || null == keyguardLock) { // keyguardLock not held
                            if (null != wakeLock && wakeLock.isHeld()) {
                                wakeLock.release();
                                wakeLock = null;
                            }
                            if (null != wifiLock && wifiLock.isHeld()) {
                                wifiLock.release();
                                wifiLock = null;
                            }
                        }
                        else { // keyguardLock is held
                            // The keyguard is re-enabled before the wake and Wi-Fi locks are
                            // released. Each reference is set to null, so the next call acquires
                            // fresh locks.
                            keyguardLock.reenableKeyguard();
                            keyguardLock = null;
                            if (null != wakeLock && wakeLock.isHeld()) {
                                wakeLock.release();
                                wakeLock = null;
                            }
                            if (null != wifiLock && wifiLock.isHeld()) {
                                wifiLock.release();
                                wifiLock = null;
                            }
                        }
                    }

                    // Must run before the remove below. It reads the session from callSessions,
                    // may auto-answer a waiting call, and sends the idle broadcast.
                    updateCallSessionOnTerm(dwCallId);
                    // Any ended call clears the conference flag, so later incoming calls are
                    // accepted again.
                    enteredConference = false;
                    callSessions.remove(dwCallId);
                }
                else {
                    LogApi.d(logTag, "receiveCallSessionTerminated session is null.");
                }
            }
            else {
                LogApi.d(logTag, "CallApi receiveCallSessionTerminated: " + "the session has already termed ");
            }
            return 0;
        }

        // Result of a local hold request. Outside an established conference the session goes to
        // hold (5) and STATUS_CHANGED is sent. On failure that broadcast gives the same value as
        // old and new status. A separate EVENT_CALL_HOLD_RESULT then carries the mapped result.
        @Override
        public int sciCallCbHoldResult(long dwCallId,
                                       long dwMediaType,
                                       long dwStatCode)
        {
            /* 音频保持结果通知 */
            long result = mapScResultCodeToSa(dwStatCode);
            LogApi.d(logTag, "CallApi reveiveCallSessionHoldResult: " + "reveiveCallSessionHoldResult, sessionId: "
                            + dwCallId);

            if (ConferenceApi.isConferenceEstablished()) {
                LogApi.d(logTag, "CallApi reveiveCallSessionUnholdResult: 3pty conference, sessionId: " + dwCallId);
            }
            else {
                CallSession session = callSessions.get(dwCallId);
                if (session != null) {
                    // Both branches store hold (5). Only the new_status in the broadcast differs:
                    // 5 on success, the previous status on failure.
                    if (result == _CallApi.SUCCESSFUL) {
                        int oldStatus = session.getStatus();
                        session.setStatus(5);
                        broadcastStatusChanged(session, oldStatus, 5);
                    }
                    else {
                        int oldStatus = session.getStatus();
                        session.setStatus(5);
                        broadcastStatusChanged(session, oldStatus, oldStatus);
                    }
                }
                else {
                    LogApi.d(logTag, "updateCallSessionOnHoldResult session is null.");
                }
            }

            // 对应到原子接口去
            LogApi.d(logTag, "CallApi receiveCallHoldOperateResult sessionId: " + dwCallId);
            // Looked up again because the conference branch above skips the first lookup. A
            // missing session ends the method without the result broadcast.
            CallSession mmisession = callSessions.get(dwCallId);
            if (null == mmisession) {
                LogApi.d(logTag, "CallApi receiveCallHoldOperateResult invalid sessionId");
                return 0;
            }

            // The result extra uses the termination mapping, not the result mapping: 0 gives 0, 2
            // gives 2, and any other code gives 1.
            final int ret = mapScTerminatedCodeToSaNew(dwStatCode);

            // Read after the update above, so outside a conference the old_status extra is already
            // 5.
            int oldStatus = mmisession.getStatus();
            mmisession.setStatus(5);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_HOLD_RESULT");
            intent.putExtra(PARAM_CALL_SESSION, mmisession);
            intent.putExtra("call_operate_result", ret);
            intent.putExtra("old_status", oldStatus);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_HOLD_RESULT: " + "call hold result ID:" + mmisession.getSessionId());
            return 0;
        }

        // Result of a local unhold request. It follows sciCallCbHoldResult with connected (4) in
        // place of hold. On failure the STATUS_CHANGED broadcast leaves the stored status
        // unchanged and reports it as both old and new.
        @Override
        public int sciCallCbUnHoldResult(long dwCallId,
                                         long dwMediaType,
                                         long dwStatCode)
        {
            /* 音频解保持结果通知 */
            long result = mapScResultCodeToSa(dwStatCode);
            LogApi.d(logTag, "CallApi reveiveCallSessionUnholdResult: "
                            + "reveiveCallSessionUnholdResult, sessionId: " + dwCallId);

            // While a three-party conference is established, the per-call status and its
            // STATUS_CHANGED are skipped. Only the EVENT_CALL_UNHOLD_RESULT below is sent.
            if (!ConferenceApi.isConferenceEstablished()) {
                CallSession session = callSessions.get(dwCallId);
                if (session != null) {
                    if (result == SUCCESSFUL) {
                        int oldStatus = session.getStatus();
                        session.setStatus(4);
                        broadcastStatusChanged(session, oldStatus, 4);
                    }
                    else {
                        int oldStatus = session.getStatus();
                        broadcastStatusChanged(session, oldStatus, oldStatus);
                    }
                }
                else {
                    LogApi.d(logTag, "updateCallSessionOnUnholdResult session is null.");
                }
            }

            // 对应到原子接口去
            LogApi.d(logTag, "CallApi receiveCallUnholdOperateResult sessionId: " + dwCallId);
            CallSession mmisession = callSessions.get(dwCallId);
            if (null == mmisession) {
                LogApi.d(logTag, "CallApi receiveCallUnholdOperateResult invalid sessionId");
                return 0;
            }

            // Same mapping as the hold result. The old_status read next is already 4 when the
            // update above ran.
            final int ret = mapScTerminatedCodeToSaNew(dwStatCode);

            int oldStatus = mmisession.getStatus();
            mmisession.setStatus(4);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_UNHOLD_RESULT");
            intent.putExtra(PARAM_CALL_SESSION, mmisession);
            intent.putExtra("call_operate_result", ret);
            intent.putExtra("old_status", oldStatus);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_UNHOLD_RESULT: " + "call unhold result ID:"
                            + mmisession.getSessionId());
            return 0;
        }

        // The peer or network put the call on hold. The session status becomes held (6) whatever
        // it was before.
        @Override
        public int sciCallCbHeld(long dwCallId, long dwMediaType)
        {
            /* 音频被对端(网络)保持通知 */
            LogApi.d(logTag, "CallApi reveiveCallSessionHeld: " + "reveiveCallSessionHeld, sessionId: "
                            + dwCallId);
            CallSession session = callSessions.get(dwCallId);
            if (session != null) {
                int oldStatus = session.getStatus();
                session.setStatus(6);
                broadcastStatusChanged(session, oldStatus, 6);
            }
            else {
                LogApi.d(logTag, "updateCallSessionOnHeld session is null.");
            }

            return 0;
        }

        // The peer resumed the call. The status returns to connected (4), including when the
        // status was hold rather than held.
        @Override
        public int sciCallCbUnHeld(long dwCallId, long dwMediaType)
        {
            /* 音频被对端(网络)解保持通知 */
            LogApi.d(logTag, "CallApi reveiveCallSessionUnheld: "
                            + " reveiveCallSessionUnheld, sessionId: " + dwCallId);
            CallSession session = callSessions.get(dwCallId);
            if (session != null) {
                int oldStatus = session.getStatus();
                session.setStatus(4);
                broadcastStatusChanged(session, oldStatus, 4);
            }
            else {
                LogApi.d(logTag, "updateCallSessionOnUnheld session is null.");
            }

            return 0;
        }

        // The flag is set before anything else, so invites that arrive during the broadcasts below
        // are already rejected.
        @Override
        public int sciCallCbConfEnter(long dwLocalCallId, long dwPeerCallId, long dwConfId)
        {
            enteredConference = true;

            CallSession session = callSessions.get(dwLocalCallId);

            Intent intent = new Intent("com.huawei.rcs.call.CONFERENCE_ENTERED");
            intent.putExtra(PARAM_CALL_SESSION, session);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_CONFERENCE_ENTERED: " + "session id:"
                                + session.getSessionId());
            }
            else {
                LogApi.d(logTag, "CallApi sent ConferenceEnteredBroadcast invalid sessionId.");
            }
            // ConferenceApi sends its own conference broadcast with the conference id, after the
            // CONFERENCE_ENTERED broadcast above.
            ConferenceApi.sendConferenceEnteredBroadcast(dwLocalCallId, dwConfId);
            return 0;
        }

        // QOS_REPORT is broadcast even when no session is recorded. The session extra is then
        // null, and the early return only skips nothing further.
        @Override
        public int sciCallCbNetQty(long dwCallId, long dwMediaType, long dwLvl)
        {
            // Example: engine level 0 while IMS is disconnected is reported as 2
            // (QOS_QUALITY_BAD).
            long qos = mapScNetworkQualityToSa(dwLvl);
            LogApi.d(logTag, "CallApi reveiveNetworkQualityNotification: "
                            + "Notify session network quality: " + qos);
            CallSession session = callSessions.get(dwCallId);

            Intent intent = new Intent("com.huawei.rcs.call.QOS_REPORT");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("call_qos", (int) qos);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                LogApi.d(logTag, "CallApi sent CallQosReportBroadcast invalid sessionId.");
                return 0;
            }

            return 0;
        }

        // The first video packet of the call has arrived. The RTP payload type is forwarded as the
        // long extra payload_type.
        @Override
        public int sciCallCbVideoArrived(long dwCallId, long dwMediaType, long dwPT)
        {
            LogApi.d(logTag, "CallApi reveiveVideoArrived: "
                            + "Session video arrived, payload is " + dwPT);
            CallSession session = callSessions.get(dwCallId);

            Intent intent = new Intent("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED");
            intent.putExtra(PARAM_CALL_SESSION, session);
            // dwPT is a long, so receivers must read payload_type with getLongExtra.
            intent.putExtra("payload_type", dwPT);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_VIDEO_STREAM_ARRIVED: " + "recv first video packet ID:"
                                + session.getSessionId() + " payload type: " + dwPT);
            }
            else {
                LogApi.d(logTag, "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.");
            }

            return 0;
        }

        // The decoded size of the received video changed. Type, width and height are forwarded as
        // int extras.
        @Override
        public int sciCallCbResolutionChange(long dwCallId, int type, int width, int height)
        {
            LogApi.d(logTag, "CallApi receiveResolutionChange: "
                            + "Session video resolution change, session " + dwCallId + " VideoType:" + type
                            + " width:" + width + " height:" + height);
            CallSession session = callSessions.get(dwCallId);

            Intent intent = new Intent("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("video_type", type);
            intent.putExtra("video_width", width);
            intent.putExtra("video_height", height);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_VIDEO_RESOLUTION_CHANGE: " + "VideoType:" + type
                                + " width:" + width + " height:" + height);
            }
            else {
                LogApi.d(logTag, "CallApi sent sendResolutionChangeBroadcast invalid sessionId.");
            }

            return 0;
        }

        // The size the local encoder sends changed. needRestartCamera is passed through unchanged
        // as video_restartcamera.
        @Override
        public int sciCallCbEncodeResolutionChange(long dwCallId,
                                                   int type,
                                                   int width,
                                                   int height,
                                                   boolean needRestartCamera)
        {
            LogApi.d(logTag, "CallApi receiveEncodeResolutionChange: "
                            + "Session video resolution change, session " + dwCallId + " VideoType:" + type
                            + " width:" + width + " height:" + height + " restartCamera:" + needRestartCamera);
            CallSession session = callSessions.get(dwCallId);

            Intent intent = new Intent("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("video_type", type);
            intent.putExtra("video_width", width);
            intent.putExtra("video_height", height);
            intent.putExtra("video_restartcamera", needRestartCamera);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE: " + "VideoType:" + type
                                + " width:" + width + " height:" + height + " restartCamera:"
                                + needRestartCamera);
            }
            else {
                LogApi.d(logTag, "CallApi sent sendEncodeResolutionChangeBroadcast invalid sessionId.");
            }

            return 0;
        }

        // The first decoded frame of the main video has arrived.
        @Override
        public int sciCallCbFirstFrameArrived(long dwCallId, long dwMediaType)
        {
            LogApi.d(logTag, "CallApi receiveFirstFrameArrived: " + "Session frame arrived");
            CallSession session = callSessions.get(dwCallId);

            Intent intent = new Intent("com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED");
            intent.putExtra(PARAM_CALL_SESSION, session);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED: " + "recv first video frame ID:"
                                + session.getSessionId());
            }
            else {
                LogApi.d(logTag, "CallApi sent sendVideoFirstFrameArrivedBroadcast invalid sessionId.");
            }

            return 0;
        }

        // The first decoded frame of the assistant video has arrived. It is broadcast separately
        // from the main video event.
        @Override
        public int sciCallCbAssistFirstFrameArrived(long dwCallId, long dwMediaType)
        {
            LogApi.d(logTag, "CallApi receiveAssistFirstFrameArrived: " + "Session frame arrived");
            CallSession session = callSessions.get(dwCallId);

            Intent intent = new Intent("com.huawei.rcs.call.ASSIST_FIRST_FRAME_ARRIVED");
            intent.putExtra(PARAM_CALL_SESSION, session);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null != session) {
                SciLog.logNty(logTag, "EVENT_CALL_ASSIST_FIRST_FRAME_ARRIVED: "
                                + "recv first assistant video frame ID:" + session.getSessionId());
            }
            else {
                LogApi.d(logTag, "CallApi sent sendAssistFirstFrameArrivedBroadcast invalid sessionId.");
            }

            return 0;
        }

        // The audio delay is not tied to a call, so this broadcast carries no session.
        @Override
        public int sciCallCbAudioDelay(int audioDelay)
        {
            Intent intent = new Intent("com.huawei.rcs.call.AUDIO_DELAY");
            intent.putExtra("audio_delay", audioDelay);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_AUDIO_DELAY:" + "recv AudioDelay change: " + audioDelay);
            return 0;
        }

        // Example: videoType 1 with status 1 sends ASSIANT_VIDEO_START_MODE. Status 2 sends
        // nothing but is still logged. Any videoType other than 0 or 1 sends nothing.
        @Override
        public int sciCallCbNetStatusChange(long callID, int status, int videoType)
        {
            if (videoType == 0) { // main video
                CallSession session = callSessions.get(callID);

                Intent intent = new Intent("com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE");
                intent.putExtra(PARAM_CALL_SESSION, session);
                intent.putExtra("net_status", status);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                if (null != session) {
                    SciLog.logNty(logTag, "EVENT_CALL_VIDEO_NET_STATUS_CHANGE: " + "recv net status change:"
                                    + status);
                }
                else {
                    LogApi.d(logTag, "CallApi sent sendNetStatusChangeBroadcast invalid sessionId.");
                }
            }
            else if (1 == videoType) { // assistant video
                CallSession session = callSessions.get(callID);

                Intent intent;

                // Only statuses 0 and 1 produce an assistant video broadcast.
                if (0 == status) {
                    intent = new Intent("com.huawei.rcs.call.ASSIANT_VIDEO_STOP_MODE");
                    intent.putExtra(PARAM_CALL_SESSION, session);

                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                else if (1 == status) {
                    intent = new Intent("com.huawei.rcs.call.ASSIANT_VIDEO_START_MODE");
                    intent.putExtra(PARAM_CALL_SESSION, session);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                if (null != session) {
                    SciLog.logNty(logTag, "sendNetStatusChangeAssiantBroadcast: " + "recv assiant video mode:"
                                    + status);
                }
                else {
                    LogApi.d(logTag, "CallApi sent sendNetStatusChangeAssiantBroadcast invalid sessionId.");
                }
            }
            return 0;
        }

        // The peer asks to upgrade to video. The call-wait tone plays and TYPE_CHANGE_INVITATION
        // is broadcast with old type 0 and new type 1. The session type itself changes only when
        // sciCallCbVideoAdded arrives.
        @Override
        public int sciCallCbVideoAddReq(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi reveiveAddingVideoInvitation: "
                            + "reveiveAddingVideoInvitation, sessionId: " + dwLocalCallId);

            stopCallWaitTone();
            final String packageName = context.getPackageName();
            int resid = context.getResources().getIdentifier("callwait", "raw", packageName);
            if (resid != 0) {
                callWaitPlayer = createRingTonePlayer(context, resid, 0);
                if (callWaitPlayer != null) {
                    callWaitPlayer.start();
                }
                // Posted only when the tone resource exists. It stops the tone after
                // videoAddRingDelay (2000 ms). Accept, reject or cancel callbacks stop it sooner.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        stopCallWaitTone();
                    }
                }, videoAddRingDelay);
            }

            // May be null for an unknown id. The invitation is still broadcast, and only the log
            // wording differs.
            CallSession session = callSessions.get(dwLocalCallId);

            Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_INVITATION");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("old_type", 0);
            intent.putExtra("new_type", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                SciLog.logNty(logTag, "EVENT_CALL_TYPE_CHANGED_INVITATION: " + "add video request no session");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_TYPE_CHANGED_INVITATION: " + "add video request ID:"
                                + session.getSessionId());
            }

            return 0;
        }

        // The engine has finished stopping a static picture that was shown in place of video.
        @Override
        public int sciCallCbStopPictureDisplay(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveStopPictureDisplayfinish: "
                            + "receiveStopPictureDisplayfinish, sessionId: " + dwLocalCallId);
            CallSession session = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_STOP_PICTURE_DISPLAY_FINISH");
            intent.putExtra(PARAM_CALL_SESSION, session);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                SciLog.logNty(logTag, "sendStopPictureDisplayfinishBroadcast: " + " no session");
            }
            else {
                SciLog.logNty(logTag, "sendStopPictureDisplayfinishBroadcast: "
                                + "session ID:" + session.getSessionId());
            }
            return 0;
        }

        // The peer requests the assistant video stream. The session type is not changed here.
        @Override
        public int sciCallCbAssistantVideoAddReq(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveAssistantVideoAddReq: "
                            + "receiveAssistantVideoAddReq, sessionId: " + dwLocalCallId);

            CallSession session = callSessions.get(dwLocalCallId);

            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ADDASSITANT");
            intent.putExtra(PARAM_CALL_SESSION, session);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                SciLog.logNty(logTag, "EVENT_CALL_ADDASSITANT: " + "add assistant no session");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_ADDASSITANT: " + "add assistant ID:"
                                + session.getSessionId());
            }

            return 0;
        }

        // The peer removes the assistant video stream. The session is passed through unchanged.
        @Override
        public int sciCallCbAssistantVideoRmvReq(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveAssistantVideoRmvReq: "
                            + "receiveAssistantVideoRmvReq, sessionId: " + dwLocalCallId);

            CallSession session = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_RMVASSITANT");
            intent.putExtra(PARAM_CALL_SESSION, session);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                SciLog.logNty(logTag, "EVENT_CALL_RMVASSITANT: " + "rmv assistant no session");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_RMVASSITANT: " + "rmv assistant ID:"
                                + session.getSessionId());
            }

            return 0;
        }

        // A new assistant stream status is forwarded as the long extra assist_status.
        @Override
        public int sciCallCbAssistantStatusChange(long dwLocalCallId, long assistStatus)
        {
            LogApi.d(logTag, "CallApi receiveAssistantStatusChange: "
                            + "receiveAssistantStatusChange, sessionId: " + dwLocalCallId);

            CallSession session = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("assist_status", assistStatus);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                SciLog.logNty(logTag, "EVENT_CALL_ASSIST_STATUS_CHANGE: " + "change assistant no session");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_ASSIST_STATUS_CHANGE: " + "change assistant ID:"
                                + session.getSessionId() + " status:" + assistStatus);
            }

            return 0;
        }

        // An assistant error status is forwarded as the long extra error_assist__status, with two
        // underscores in the key.
        @Override
        public int sciCallCbAssistantErrStatusChange(long dwLocalCallId, long assistErrStatus)
        {
            LogApi.d(logTag, "CallApi receiveAssistantStatusChange: "
                            + "receiveAssistantStatusChange, sessionId: " + dwLocalCallId);

            CallSession session = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("error_assist__status", assistErrStatus);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                SciLog.logNty(logTag, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: " + "change assistant no session");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_ASSIST_ERROR_STATUS_CHANGE: " + "change assistant ID:"
                                + session.getSessionId() + " status:" + assistErrStatus);
            }

            return 0;
        }

        // The video upgrade was accepted. The wait tone stops, and audio moves to the speaker only
        // if the speaker, Bluetooth SCO and a wired headset are all inactive. The session becomes
        // video (1) with a TYPE_CHANGED from 0 to 1.
        @Override
        public int sciCallCbVideoAdded(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi reveiveAddingVideoAccepted: "
                            + "reveiveAddingVideoAccepted, sessionId: " + dwLocalCallId);
            stopCallWaitTone();

            // 新增视频成功时把音频路由切为扬声器
            if (audioManager.isSpeakerphoneOn() == false && false == audioManager.isBluetoothScoOn()
                            && false == audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(true);
            }

            // A missing session still leaves the speaker change above in effect. Only the type
            // broadcast is skipped.
            CallSession session = callSessions.get(dwLocalCallId);
            if (session != null) {
                session.setType(1);
                broadcastTypeChanged(session, 0, 1);
            }
            else {
                LogApi.d(logTag, "receiveAddingVideoAccepted session is null.");
            }

            return 0;
        }

        // The peer declined the video upgrade. The call stays audio, so both type extras are 0.
        @Override
        public int sciCallCbVideoRejected(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi reveiveAddingVideoRejected: "
                            + "reveiveAddingVideoRejected, sessionId invalid: " + dwLocalCallId);
            stopCallWaitTone();
            CallSession session = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_REJECTED");
            intent.putExtra(PARAM_CALL_SESSION, session);
            // old_type and new_type are both 0. Receivers can tell that the audio call is
            // unchanged.
            intent.putExtra("old_type", 0);
            intent.putExtra("new_type", 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == session) {
                LogApi.d(logTag, "sent CallTypeChangeRejectBroadcast invalid sessionId.");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_TYPE_CHANGED_REJECTED: " + "reject add video ID:"
                                + session.getSessionId());
            }

            return 0;
        }

        // The peer withdrew its own video request before it was answered. The wait tone stops and
        // both type extras are 0.
        @Override
        public int sciCallCbVideoCanceled(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveAddingVideoCanceled: "
                            + "receiveAddingVideoCanceled, sessionId invalid: " + dwLocalCallId);
            stopCallWaitTone();
            CallSession session = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGE_CANCELED");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("old_type", 0);
            intent.putExtra("new_type", 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            if (null == session) {
                LogApi.d(logTag, "sent sendCallTypeChangeCanceledBroadcast invalid sessionId.");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_TYPE_CHANGED_CANCELED: " + "reject add video ID:"
                                + session.getSessionId());
            }
            return 0;
        }

        // Video was removed from the call. The speaker is switched off, and the session returns to
        // audio (0) with a TYPE_CHANGED from 1 to 0.
        @Override
        public int sciCallCbVideoRemoved(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi reveiveVideoRemoved: "
                            + "reveiveVideoRemoved, sessionId: " + dwLocalCallId);
            // The speaker is switched off even if the user turned it on for an audio call before
            // video was added.
            if (audioManager.isSpeakerphoneOn() == true) {
                audioManager.setSpeakerphoneOn(false);
            }

            CallSession session = callSessions.get(dwLocalCallId);
            if (session != null) {
                session.setType(0);
                broadcastTypeChanged(callSessions.get(dwLocalCallId), 1, 0);
            }
            else {
                LogApi.d(logTag, "receiveVideoRemoved session is null.");
            }
            return 0;
        }

        // The active audio call was forwarded. The broadcast always gives old status 1 and new
        // status 7, and the stored session status is left as it was.
        @Override
        public int sciCallCbForwarded(long dwLocalCallId, long dwPeerCallId)
        {
            // 说明：活动Audio呼叫，转移到指定地址。
            LogApi.d(logTag, "CallApi reveiveForwarded: " + "reveiveForwarded, sessionId: " + dwLocalCallId);
            // A null session makes broadcastStatusChanged return without sending anything.
            broadcastStatusChanged(callSessions.get(dwLocalCallId), 1, 7);
            return 0;
        }

        // The camera switch finished. An unknown id returns before any broadcast, so the null
        // branch below never sends.
        @Override
        public int sciCallCbCameraSwitched(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveCallCameraSwitched sessionId: " + dwLocalCallId);
            CallSession session = callSessions.get(dwLocalCallId);

            if (null == session) {
                LogApi.d(logTag, "CallApi receiveCallCameraSwitched invalid sessionId");
                return 0;
            }

            CallSession cameraswitchsession = callSessions.get(dwLocalCallId);
            Intent intent = new Intent("com.huawei.rcs.call.CAMERA_SWITCHED");
            intent.putExtra(PARAM_CALL_SESSION, cameraswitchsession);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (null == cameraswitchsession) {
                LogApi.d(logTag, "CallApi sent CameraSwitchedBroadcast invalid sessionId.");
            }
            else {
                SciLog.logNty(logTag, "EVENT_CALL_CAMERA_SWITCHED: " + "camera switched ID:"
                                + cameraswitchsession.getSessionId());
            }

            return 0;
        }

        // Video started on the call. This sends the same CAMERA_STARTED broadcast as
        // sciCallCbCameraStarted, so receivers cannot tell the two events apart.
        @Override
        public int sciCallCbVideoStarted(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveCallVideoStarted sessionId: " + dwLocalCallId);
            CallSession session = callSessions.get(dwLocalCallId);

            if (null == session) {
                LogApi.d(logTag, "CallApi receiveCallVideoStarted invalid sessionId");
                return 0;
            }

            broadcastCameraStarted(callSessions.get(dwLocalCallId));
            return 0;
        }

        // A media error that is not tied to a call. The error code, media type and error type go
        // out as int extras, with no session.
        @Override
        public int sciCallCbMediaErr(int errcode, int mediatype, int forwardtype)
        {
            Intent intent = new Intent("com.huawei.rcs.call.MEDIA_ERROR");
            intent.putExtra("media_errcode", errcode);
            intent.putExtra("media_type", mediatype);
            intent.putExtra("media_error_type", forwardtype);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SciLog.logNty(logTag, "EVNET_MEDIA_ERROR: error mediaType " + mediatype + " errCode " + errcode
                            + " errorType " + forwardtype);
            return 0;
        }

        // Result of a call transfer. The status code is mapped to SUCCESSFUL or FAILED and sent as
        // the long extra transfer_result.
        @Override
        public int sciCallCbTransferResult(long dwLocalCallId, long dwPeerCallId, long dwStatCode)
        {
            long result = mapScResultCodeToSa(dwStatCode);
            CallSession mmisession = callSessions.get(dwLocalCallId);
            LogApi.d(logTag, "callTransferResult dwCallId:" + dwLocalCallId + " dwStatCode" + result);
            final Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT");
            intent.putExtra(PARAM_CALL_SESSION, mmisession);
            intent.putExtra("transfer_result", result);
            boolean resultSend = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SciLog.logNty(logTag, "EVENT_CALL_TRANSFER_RESULT, callTransferTermed result:" + resultSend);
            return 0;
        }

        // The transfer leg ended. dwSipRet is sent raw under the same transfer_result key, unlike
        // sciCallCbTransferResult, which maps its code first.
        @Override
        public int sciCallCbTransferTermed(long dwLocalCallId, long dwPeerCallId, long dwSipRet)
        {
            CallSession mmisession = callSessions.get(dwLocalCallId);
            LogApi.d(logTag, "callTransferTermed dwCallId:" + dwLocalCallId + "dwSipRet:" + dwSipRet);
            final Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED");
            intent.putExtra(PARAM_CALL_SESSION, mmisession);
            intent.putExtra("transfer_result", dwSipRet);
            boolean resultSend = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SciLog.logNty(logTag, "EVENT_CALL_TRANSFER_TERMED, callTransferTermed result:" + resultSend);
            return 0;
        }

        // A SIP INFO body arrived on the call. The body and its major and minor types are passed
        // through unchanged.
        @Override
        public int sciCallCbSipInfo(long dwLocalCallId, int iBodyType, int iMinorType, String pBody)
        {
            CallSession mmisession = callSessions.get(dwLocalCallId);
            LogApi.d(logTag, "callSipInfo dwCallId:" + dwLocalCallId + "iBodyType:" + iBodyType
                            + "iMinorType" + iMinorType);
            final Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT");
            intent.putExtra(PARAM_CALL_SESSION, mmisession);
            intent.putExtra("call_info_body", pBody);
            intent.putExtra("call_info_body_type", iBodyType);
            intent.putExtra("call_info_body_minor_type", iMinorType);
            boolean resultSend = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SciLog.logNty(logTag, "EVENT_CALL_CONN_INFO_REPORT, callSipInfo result:" + resultSend);
            return 0;
        }

        // The camera started for the call. It shares CAMERA_STARTED with sciCallCbVideoStarted,
        // and an unknown id sends nothing.
        @Override
        public int sciCallCbCameraStarted(long dwLocalCallId, long dwPeerCallId)
        {
            LogApi.d(logTag, "CallApi receiveCallCameraStarted sessionId: " + dwLocalCallId);
            CallSession session = callSessions.get(dwLocalCallId);

            if (null == session) {
                LogApi.d(logTag, "CallApi receiveCallCameraStarted invalid sessionId");
                return 0;
            }

            broadcastCameraStarted(callSessions.get(dwLocalCallId));
            return 0;
        }

        // Diagnosis report. Unknown ids and invalid result and source pairs are logged as errors
        // and dropped without touching the session.
        @Override
        public int sciCallCbDiagnosesReport(long dwLocalCallId, int iDiagnosesResult, int iDiagnosesSrc)
        {
            LogApi.d(logTag, "CallApi receiveCallDiagnosesReport sessionId: " + dwLocalCallId);
            CallSession session = callSessions.get(dwLocalCallId);

            if (null == session) {
                LogApi.e(logTag, "CallApi receiveCallDiagnosesReport invalid sessionId: " + dwLocalCallId);
                return 0;
            }

            // results 1 and 2 only accept their own range of sources
            boolean valid = true;
            // Example: result 1 with source 12 is dropped, and result 2 with source 12 passes.
            // Results 0, 3, 4 and 5 accept any source, and any other result is rejected.
            switch (iDiagnosesResult) {
            case 0:
            case 3:
            case 4:
            case 5:
                break;
            case 1:
                if (iDiagnosesSrc < 0 || iDiagnosesSrc > 10) {
                    valid = false;
                }
                break;
            case 2:
                if (iDiagnosesSrc < 11 || iDiagnosesSrc > 14) {
                    valid = false;
                }
                break;
            default:
                valid = false;
                break;
            }

            if (!valid) {
                LogApi.e(logTag, "CallApi receiveCallDiagnosesReport invalid " + "diagnoses report {"
                                + " iDiagnosesResult: " + iDiagnosesResult + ", iDiagnosesSrc: "
                                + iDiagnosesSrc + " }.");
                return 0;
            }

            // Stored on the session before the broadcast, so anyone reading the session later sees
            // the last valid report.
            session.setDiagnosesResult(iDiagnosesResult);
            session.setDiagnosesSrc(iDiagnosesSrc);
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_DIAGNOSES_REPORT");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("call_diagnoses_result", iDiagnosesResult);
            intent.putExtra("call_diagnoses_src", iDiagnosesSrc);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_DIAGNOSES_REPORT: " + "session ID:" + session.getSessionId()
                            + ", iDiagnosesResult: " + iDiagnosesResult + ", iDiagnosesSrc: "
                            + iDiagnosesSrc);
            return 0;
        }

        // A volume warning that is not tied to a call. Type and level go out as int extras, with
        // no session.
        @Override
        public int sciCallCbVolumeReport(int iType, int iWarningLevel)
        {
            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_VOLUME_REPORT");
            intent.putExtra("call_volume_type", iType);
            intent.putExtra("call_volume_warning_level", iWarningLevel);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_VOLUME_REPORT" + " iType: " + iType + ", iWarningLevel : "
                            + iWarningLevel);
            return 0;
        }

        // A DTMF event on the call. Unknown ids are logged as errors and nothing is broadcast.
        @Override
        public int sciCallCbDtmfEventReport(long dwLocalCallId, int iType)
        {
            LogApi.d(logTag, "CallApi receiveCallDtmfEventReport sessionId: " + dwLocalCallId);
            CallSession session = callSessions.get(dwLocalCallId);

            if (null == session) {
                LogApi.e(logTag, "CallApi receiveCallDtmfEventReport invalid sessionId: " + dwLocalCallId);
                return 0;
            }

            Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_DTMF_EVENT_REPORT");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("call_dtmf_event_result", iType);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "sendDtmfEventReport: " + "session ID:" + session.getSessionId()
                            + ", iDtmfType: " + iType);
            return 0;
        }

        // The engine found the microphone already in use. The broadcast carries no extras.
        @Override
        public int sciCallCbMicAlreadyUse()
        {
            Intent intent = new Intent("com.huawei.rcs.call.MIC_ALREADYUSE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SciLog.logNty(logTag, "sendMicAlreadyUse" + " reports.");
            return 0;
        }

        // Lets the application decide about a referred call number.
        @Override
        public boolean sciCallCbCheckReferredCall(String cnumber)
        {
            LogApi.d(logTag, "CallApi sciCallCbCheckReferredCall: " + cnumber);
            // With no callback registered through CallApi, false is returned without asking
            // anyone.
            if (null == CallApi.getCallBack()) {
                return false;
            }
            return CallApi.getCallBack().checkReferredCall(cnumber);
        }
    };

    // 呼叫日志回调接口实现
    private static SciCallLogCb.Callback callLogCallback = new SciCallLogCb.Callback() {
        // Ignores engine call-log records and always returns 0. Call logs are written by
        // updateCallSessionOnTerm instead.
        @Override
        public int sciCallLogCbLogAdded(long dwRecordId, SciCallLogCb.CALL_LOG stCallLog)
        {
            return 0;
        }

    };

    // notification of video share callBack structure
    private static SciVshrCb.Callback vshrCallback = new SciVshrCb.Callback() {
        /*
         * 音视频共享请求
         */
        @Override
        public int sciVshrCbIncoming(long dwCallId,
                                     String pcCpnNumber,
                                     String pcCpnAddress,
                                     String pcCnnName,
                                     int iCallType,
                                     String pcFeatureCapsUri,
                                     String pcReferredByUri)
        {
            SciCall.setCookie(dwCallId, 0);
            // iCallType 1 is a share request. It is recorded with details type 4 and broadcast as
            // VIDEO_SHARE_REQUEST_INVITATION. Any other value is a share invitation with details
            // type 7, broadcast as a normal INVITATION. Both sessions have type 2.
            if (iCallType == 1) {
                /*
                 * 音视频共享请求邀请
                 */

                PeerInfo Peer = new PeerInfo(pcCpnNumber, pcCnnName);
                CallSession session = new CallSession(0,
                                2,
                                4,
                                Peer,
                                dwCallId,
                                2,
                                true,
                                false,
                                false,
                                false, null);
                // Recorded before the URIs are set. The map holds the same object, so the values
                // set below are visible through it.
                recordCallSession(session);
                session.setFeatureCapsUri(pcFeatureCapsUri);
                session.setReferredByUri(pcReferredByUri);
                Intent intent = new Intent("com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION");
                intent.putExtra(PARAM_CALL_SESSION, session);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                SciLog.logNty(logTag, "EVENT_VIDEO_SHARE_REQUEST_INVITATION: "
                                + "video share request incoming " + "ID:" + dwCallId);
            }
            else {
                /*
                 * 音视频共享邀请
                 */
                PeerInfo Peer = new PeerInfo(pcCpnNumber, pcCnnName);
                CallSession session = new CallSession(0,
                                2,
                                7,
                                Peer,
                                dwCallId,
                                2,
                                true,
                                false,
                                false,
                                false, null);
                recordCallSession(session);
                session.setFeatureCapsUri(pcFeatureCapsUri);
                session.setReferredByUri(pcReferredByUri);
                Intent intent = new Intent("com.huawei.rcs.call.INVITATION");
                intent.putExtra(PARAM_CALL_SESSION, session);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                SciLog.logNty(logTag, "EVENT_CALL_INVITATION: " + "video share incoming " + "ID:" + dwCallId);
            }
            return 0;
        }

        @Override
        public int sciVshrCbAlerting(long dwCallId,
                                     long dwStatCode,
                                     boolean bEarlyMedia,
                                     boolean bRemoteVideo)
        {
            // Video-share alerting. Unlike broadcastStatusChanged, this STATUS_CHANGED carries no
            // SIP cause, reason or warning extras.
            CallSession session = callSessions.get(dwCallId);
            if (null == session) {
                LogApi.d(logTag, "receiveVideoSharingAlerted invalid sessionId");
                return 0;
            }
            int oldStatus = session.getStatus();
            session.setStatus(3);
            // Built by hand with only old_status and new_status, so receivers of share events must
            // not expect the SIP extras.
            Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("old_status", oldStatus);
            intent.putExtra("new_status", 3);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_STATUS_CHANGED: " + "video share " + "alerting " + "ID:"
                            + dwCallId);
            return 0;
        }

        @Override
        public int sciVshrCbTalking(long dwCallId, long dwStatCode, String pcFeatureCapsUri)
        {
            // The share was accepted. The status becomes connected (4) and the caps URI is updated
            // before the broadcast.
            CallSession session = callSessions.get(dwCallId);

            /*
             * 共享接受
             */
            if (session == null) {
                LogApi.d(logTag, "CallApi receiveVideoSharingAccepted invalid sessionId");
                return 0;
            }

            int oldStatus = session.getStatus();
            session.setStatus(4);
            session.setFeatureCapsUri(pcFeatureCapsUri);

            Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("old_status", oldStatus);
            intent.putExtra("new_status", 4);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_STATUS_CHANGED: " + "video share " + "connected:"
                            + dwCallId);
            return 0;
        }

        @Override
        public int sciVshrCbTermed(long dwCallId,
                                   long dwStatCode,
                                   long dwCode1,
                                   long dwCode2,
                                   long dwCode3,
                                   long dwCode4)
        {
            // dwCode1 is mapped only for the log line, and dwCode3 is stored as the SIP status
            // code. Unlike sciCallCbTermed, no tone, lock or audio route is touched here.
            long reason = mapScTerminatedCodeToSa(dwCode1);
            CallSession session = callSessions.get(dwCallId);
            if (session == null) {
                LogApi.d(logTag, "CallApi receiveVideoSharingTerminated invalid sessionId");
                return 0;
            }
            int oldStatus = session.getStatus();
            // The share goes straight to idle (0). No duration is computed and no call log is
            // written for it.
            session.setStatus(0);
            session.setSipStatusCode(dwCode3);

            Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
            intent.putExtra(PARAM_CALL_SESSION, session);
            intent.putExtra("old_status", oldStatus);
            intent.putExtra("new_status", 0);
            intent.putExtra("sip_status_code", session.getSipStatusCode());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            SciLog.logNty(logTag, "EVENT_CALL_STATUS_CHANGED: " + "video share " + "term idle " + "ID:"
                            + dwCallId + " statCode" + reason + "StatusCode" + dwCode3);
            // The removal comes after the broadcast is queued. A later lookup of this id returns
            // null.
            callSessions.remove(dwCallId);
            return 0;
        }
    };

    // 登录状态广播接收器
    private static BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
        // Points CallLogsProvider at the logged-in user's data. Before the last user is verified,
        // only status 1 triggers it, using the current user. After that, statuses 1, 2 and 3
        // trigger it, using the last user.
        @Override
        public void onReceive(Context context, Intent mIntent)
        {
            // -1 when the extra is missing. It matches no branch, so nothing changes.
            int status = mIntent.getIntExtra("new_status", -1);
            // Verification decides which login record names the user: the current one while
            // unverified, the last one afterwards.
            if (!_LoginApi.isLastUserVerified()) {
                if (status == 1) {
                    UserInfo userInfo = _LoginApi.getCurUserInfo();

                    if (userInfo == null) {
                        LogApi.e(logTag, "dbConnectStatusReceiver userInfo is null");
                        return;
                    }
                    String username = userInfo.username;

                    if (username != null) {
                        CallLogsProvider.setCurrentUser(_CallApi.context, username);
                    }
                }
            }
            else {
                // Any of the three statuses updates the store. Other statuses leave the provider
                // pointing at the previous user.
                if (status == 1 || status == 3 || status == 2) { // 更新数据库
                    UserInfo userInfo = _LoginApi.getLastUserInfo();

                    if (userInfo == null) {
                        LogApi.e(logTag, "dbConnectStatusReceiver userInfo is null");
                        return;
                    }
                    String username = userInfo.username;

                    if (username != null) {
                        CallLogsProvider.setCurrentUser(_CallApi.context, username);
                    }
                }
            }
        }
    };

    /**
     * Turns a missed-call message into a system call-log entry and a MISS_CALL broadcast.
     */
    private static BroadcastReceiver missCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent mIntent)
        {
            // Any exception from a bad intent is logged and not rethrown, so no log entry or
            // broadcast happens for that message.
            try {
                String caller = mIntent.getStringExtra("caller");
                long time = mIntent.getLongExtra("timesec", 0);

                if (caller == null) {
                    LogApi.d(logTag, "CallApi MissCallReceiver caller is null.");
                    return;
                }

                // A missing or zero timesec becomes the current time. The broadcast and the log
                // entry then use the same value.
                if (0 == time) {
                    time = System.currentTimeMillis();
                }
                // The caller string fills both the number and the name arguments. 3 and 0 are the
                // details type and the duration passed to addSysCallLog.
                CallLogRecorder.getInstance().addSysCallLog(caller, caller, 3, 0, time);

                // broadcast the missed call event
                Intent intent = new Intent("com.huawei.rcs.call.MISS_CALL");
                intent.putExtra("caller", caller);
                intent.putExtra("time", time);
                LocalBroadcastManager.getInstance(_CallApi.context).sendBroadcast(intent);

                SciLog.logNty(logTag, "EVENT_MISS_CALL: " + "caller " + caller);
                LogApi.d(logTag, "CallApi MissCallReceiver caller(" + caller + ") call at " + new Date(time));
            }
            catch (Exception ex) {
                LogApi.e(logTag, "missCallReceiver exception : " + ex.getMessage());
            }
        }
    };

    /**
     * Renderer choice for createRenderer in createLocalPreview, createLocalVideoRender,
     * createRemoteVideoView and addStrmLabel. createAssistantVideoView ignores it and always
     * passes true.
     */
    private static boolean openGles_ = true;

    /**
     * initiate CallApi
     * 
     * @param context ,the context of app
     */
    public static void initiateApi(Context context)
    {
        // set authority for call log provider
        PackageManager pm = context.getPackageManager();
        // Scans this package's declared content providers and gives each matching authority to
        // RichAddressBookProvider or CallLogsProvider. If the package lookup fails, authorities
        // stay unset and setup goes on.
        String pkgName = context.getApplicationContext().getPackageName();
        ProviderInfo[] Pvs = null;
        try {
            PackageInfo pinfo = pm.getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
            Pvs = pinfo.providers;
            // The providers array is null when the package declares none, so no authority is set.
            if (Pvs != null) { // not null, search provider
                for (final ProviderInfo iProi : Pvs) {
                    if ("com.huawei.rcs.call.RichAddressBookProvider".equalsIgnoreCase(iProi.name)) {
                        RichAddressBookProvider.setAuthority(iProi.authority);
                    }
                    else if (CallLogsProvider.class.getName().equalsIgnoreCase(iProi.name)) {
                        CallLogsProvider.setAuthority(iProi.authority);
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            LogApi.d(logTag, "setProviderAuth: failed to setProviderAuth, error message" + e.getMessage());
        }
        // context and audioManager are set before the engine callbacks are registered below. Those
        // callbacks use both without null checks.
        _CallApi.context = context;
        _CallApi.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // initiate callhistory
        CallLogRecorder.init(context);
        // Kept for closeApi and setIsUseSysCallLog, which register and unregister the local
        // receivers.
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // An engine init failure is only logged. Callbacks, media and receivers are still set up
        // after it.
        if (SciCall.initial() != 0) {
            LogApi.e(logTag, "CallApi initiateApi: " + "Call API initiate failed");
        }
        // Initiate callback
        SciCallCb.setCallback(callCallback);
        // Initiate callLogCallback
        SciCallLogCb.setCallback(callLogCallback);
        // initiate video share callback
        SciVshrCb.setCallback(vshrCallback);
        // init video
        MediaApi.init(context);

        // disp holds the longer screen side first. A 1080x1920 portrait screen and a 1920x1080
        // landscape screen both report 1920, 1080.
        int[] disp = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        if (height > width) {
            disp[0] = height;
            disp[1] = width;
        }
        else {
            disp[0] = width;
            disp[1] = height;
        }
        // Core count and maximum frequency are read from sysfs. They fall back to 1 core and
        // 800000 when reading fails, and are then passed to the engine with the screen size.
        int kernelNum = getKernelAmount();
        int frequency = getCpuFrequency();
        SciCall.setSystemInfo(kernelNum, frequency, disp[0], disp[1]);

        // Initiate receiver for Incoming call
        csCallStateReceiver = new CSCallStateReceiver();
        // The circuit-switched receiver listens for system outgoing-call and phone-state
        // broadcasts. Its state feeds checkInitiateCallAbility.
        IntentFilter cscsCallFilter = new IntentFilter();
        cscsCallFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        cscsCallFilter.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiver(csCallStateReceiver, cscsCallFilter);

        // Initiate receiver for Miss call
        localBroadcastManager.registerReceiver(missCallReceiver, new IntentFilter(
                        "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));

        LogApi.d(logTag, "CallApi initiateApi: " + "Call API is initiated");
    }
    
    /**
     * Same as initiateApi.
     */
    public static void init(Context context)
    {
        initiateApi(context);
    }
    
    /**
     * True from sciCallCbConfEnter until the next recorded call ends.
     */
    public static boolean isEnteredConference()
    {
        return enteredConference;
    }

    /**
     * Releases the audio engine and unregisters the receivers that initiateApi and
     * setIsUseSysCallLog registered. context and localBroadcastManager are used without null
     * checks, so initiateApi must have run.
     */
    public static void closeApi()
    {
        Audio.onDestroy();

        // Registered with the application Context, not the local manager, so it is removed from
        // the same Context.
        context.unregisterReceiver(csCallStateReceiver);
        csCallStateReceiver = null;
        // registered with the local broadcast manager in initiateApi
        localBroadcastManager.unregisterReceiver(missCallReceiver);

        // LocalBroadcastManager returns quietly when a receiver was never registered. This covers
        // the case where setIsUseSysCallLog(false) was never called.
        localBroadcastManager.unregisterReceiver(loginStatusReceiver);
    }

    /**
     * initiate Audio-call
     * 
     * @param dialNumber Peer Phone Number or URI address
     * @return
     */
    public static CallSession initiateAudioCall(String dialNumber)
    {
        // The session starts as audio, details type 2, with the 0xff placeholder id. It is
        // returned even on failure with an error code set, so callers check getErrCode rather than
        // null.
        CallSession session = createCallSession(
                        dialNumber,
                        0,
                        2, false, false, null);

        // On a CS call or without server login, checkInitiateCallAbility has already set the error
        // code. Nothing is sent to the engine or recorded.
        if ((checkInitiateCallAbility(session) != 0)) {
            return session;
        }
        // Cleared before dialing, so ringCheckTask or sciCallCbAlerting can start the ringback for
        // this call.
        ringbackStarted = false;
        long[] dwCallId = { 0 };
        // dwCallId is a one-element out-parameter that the engine fills with the new call id. Any
        // non-zero return gives error code 1 and leaves the session unrecorded.
        if ((SciCall.audio(dialNumber, 0, dwCallId) != 0)) {
            LogApi.d(logTag, "CallApi initiateAudioCall: initiate audio call failed");
            session.setErrCode(1);
            return session;
        }
        LogApi.d(logTag, "initiateAudioCall isAdaptedPhone:" + isAdaptedPhone() + " current device"
                        + Build.MODEL);
        // Posts ringCheckTask after the engine's local ring delay, unless the delay is 0 or the
        // model is adapted.
        scheduleRingDelay();
        // Locks and audio route are prepared only for the first call. A second call placed while
        // one is active keeps the existing setup and its saved system settings.
        if (1 == SciCall.getCallCount()) {
            acquireKeyguardWakeWifiLocks();
            prepareAudioRoute(false);
        }
        // The session gets its real id and enters callSessions only after a successful dial. A
        // failed attempt never appears in the map.
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * initiate Audio - specific adjust call
     * 
     * @param dialNumber Peer Phone Number
     * @param ctxVal Context Value
     * @param callback Callback for Controlled number
     * @return
     */
    public static CallSession initiateAudioCallForSpecAdjust(String dialNumber, String ctxVal,
                    long callback)
    {
        // The engine rewrites the number from the context value and the callback. A normal audio
        // call to the adjusted number follows, with all its checks.
        String adjustNumber = SciCall.callAdjustNum(dialNumber, ctxVal, callback);
        LogApi.d(logTag, "initiateAudioCallForSpecAdjust adjustNum:" + adjustNumber);
        return initiateAudioCall(adjustNumber);
    }

    /**
     * initiate Audio-call with extended parameters
     * 
     * @param number Peer Phone Number or URI address
     * @param extParas Headers
     * @return
     */
    public static CallSession initiateAudioCallWithExtParas(String number, Intent extParas)
    {
        // Same flow as initiateAudioCall, but the dial carries an extension buffer with the URI
        // format.
        CallSession session = createCallSession(
                        number,
                        0,
                        2, false, false, null);
        ringbackStarted = false;
        // The buffer is created before the ability check. It is deleted on each of the three exits
        // below: failed check, failed dial and success.
        long bufId = SciXBuffer.XBufCreate("mExtParasBufID");
        int iUri_Format = 0;
        if (null != extParas) {
            // Without extras, URI format 0 is sent.
            iUri_Format = extParas.getIntExtra(EN_CALL_AUDIO_EXTPARAS_URI_FORMAT, 0);
        }

        // The URI format is written as an unsigned int under key 4.
        SciXBuffer.XBufAddUInt(bufId, 4, iUri_Format);
        LogApi.d(logTag,
                        "CallApi initiateAudioCallWithExtParas: " + "Initiate an audio call session with "
                                        + number + ", uri format " + iUri_Format);

        if ((checkInitiateCallAbility(session) != 0)) {
            SciXBuffer.XBufDelete(bufId);
            return session;
        }

        long dwCallId[] = { 0 };

        if ((SciCall.audioWithExtParas(number, 0, dwCallId, bufId) != 0)) {
            LogApi.d(logTag, "CallApi initiateAudioCallWithExtParas: initiate audio call failed");
            session.setErrCode(1);
            SciXBuffer.XBufDelete(bufId);
            return session;
        }
        SciXBuffer.XBufDelete(bufId);
        LogApi.d(logTag, "initiateAudioCallWithExtParas isAdaptedPhone:" + isAdaptedPhone()
                        + " current device" + Build.MODEL);
        scheduleRingDelay();
        if (1 == SciCall.getCallCount()) {
            acquireKeyguardWakeWifiLocks();
            prepareAudioRoute(false);
        }
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * initiate SSOP-call
     * 
     * @param callState SSOP call type
     * @param callNum SSOP call context value
     * @return
     */
    public static CallSession initiateSsopCall(int callState, String callNum)
    {
        // The SSOP type chooses the number to call from the engine. That number becomes the
        // session peer and decides the URI check in createCallSession.
        String contact = SciCall.getSSOpNumber(callState);
        LogApi.d(logTag, "CallApi initiateSsopCall: ssopType " + callState + ", contact" + contact);

        CallSession session = createCallSession(
                        contact,
                        0,
                        2, false, false, null);

        if ((checkInitiateCallAbility(session) != 0)) {
            return session;
        }

        // Unlike initiateAudioCall, the route and locks are prepared before dialing and for every
        // SSOP call, not only the first. No ringback timer is scheduled.
        prepareAudioRoute(false);
        acquireKeyguardWakeWifiLocks();

        /* 调用底层逻辑 */
        long[] dwCallId = { 0 };
        // The session is recorded with the id the engine writes into dwCallId.
        SciCall.SSOp(callState, callNum, 0, dwCallId);
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * initiate video-call
     * 
     * @param dialNumber Peer Phone Number
     * @return
     */
    public static CallSession initiateVideoCallX(String dialNumber)
    {
        // All context arguments are zero. createVideoCallSession performs the checks, dial,
        // routing and recording.
        return createVideoCallSession(dialNumber, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * initiate video-call with an adjusted number
     * 
     * @param dialNumber Peer Phone Number
     * @param ctxVal Context Value
     * @param callBack Callback for Controlled number
     * @return
     */
    public static CallSession initiateVideoCallForSpecAdjust(String dialNumber, String ctxVal,
                    long callBack)
    {
        // Same adjustment as initiateAudioCallForSpecAdjust, followed by a plain video call to the
        // result.
        String adjustNumber = SciCall.callAdjustNum(dialNumber, ctxVal, callBack);
        LogApi.d(logTag, "initiateVideoCallForSpecAdjust adjustNum:" + adjustNumber);
        return initiateVideoCallX(adjustNumber);
    }

    /**
     * initiate video-call
     * 
     * @param dialNumber Peer Phone Number
     * @return
     */
    public static CallSession initiateVideoCall(String dialNumber)
    {
        // Behaves exactly like initiateVideoCallX.
        return createVideoCallSession(dialNumber, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * initiate Video-call with extended parameters
     * 
     * @param number Peer Phone Number or URI address
     * @param extParas Headers
     * 
     * @return
     */
    public static CallSession initiateVideoCallWithExtParas(String number, Intent extParas)
    {
        // Creates a video session with details type 5. Extras are required: with null extParas
        // nothing is dialed or recorded, and error code 1 is returned.
        CallSession session = createCallSession(
                        number,
                        1,
                        5, false, false, null);
        ringbackStarted = false;

        // Each extra goes into the buffer under its own key. Keys 0 and 1 hold the audio IP and
        // port, 2 and 3 the video IP and port, 8 the nurse value, 11 the third-party app info and
        // 12 the user agent. Missing strings are null and missing ints are 0.
        if (null != extParas) {
            String currentAudioLocalIpAddress = extParas.getStringExtra("com.huawei.rcs.call.audio_local_ip");
            int currentAudioLocalPort = extParas.getIntExtra("com.huawei.rcs.call.audio_local_port", 0);
            String currentVideoLocalIpAddress = extParas.getStringExtra("com.huawei.rcs.call.video_local_ip");
            int currentVideoLocalPort = extParas.getIntExtra("com.huawei.rcs.call.video_local_port", 0);
            int currentNurse = extParas.getIntExtra("com.huawei.rcs.call.nurse", 0);
            String currentThirdPartyAppInfo = extParas.getStringExtra("com.huawei.rcs.call.third_party_app_info");
            String currentUserAgent = extParas.getStringExtra("com.huawei.rcs.call.user_agent");

            // Created before the ability check and deleted on each exit: failed check, failed dial
            // and success.
            long bufId = SciXBuffer.XBufCreate("mExtParasBufID");
            SciXBuffer.XBufAddStr(bufId, 0, currentAudioLocalIpAddress);
            SciXBuffer.XBufAddUInt(bufId, 1, currentAudioLocalPort);
            SciXBuffer.XBufAddStr(bufId, 2, currentVideoLocalIpAddress);
            SciXBuffer.XBufAddUInt(bufId, 3, currentVideoLocalPort);
            SciXBuffer.XBufAddInt(bufId, 8, currentNurse);
            SciXBuffer.XBufAddStr(bufId, 11, currentThirdPartyAppInfo);
            SciXBuffer.XBufAddStr(bufId, 12, currentUserAgent);

            if ((checkInitiateCallAbility(session) != 0)) {
                SciXBuffer.XBufDelete(bufId);
                return session;
            }

            long dwCallId[] = { 0 };

            // The app key is everything after the first '='. For example "k=abc" gives "abc". With
            // no '=', indexOf is -1, so the whole string is kept.
            String thirdPartyAppKey = "";
            if (!TextUtils.isEmpty(currentThirdPartyAppInfo)) {
                int index = currentThirdPartyAppInfo.indexOf("=");
                int charNum = currentThirdPartyAppInfo.length();
                thirdPartyAppKey = currentThirdPartyAppInfo.substring(index + 1, charNum);
                session.setAppKey(thirdPartyAppKey);
            }

            // The app key is set on the session before the dial, so it stays on the returned
            // session even when the dial fails.
            if ((SciCall.videoWithExtParas(number, 0, dwCallId, bufId) != 0)) {
                LogApi.d(logTag, "CallApi initiateVideoCallWithExtParas: initiate video call failed");
                session.setErrCode(1);
                SciXBuffer.XBufDelete(bufId);
                return session;
            }

            SciXBuffer.XBufDelete(bufId);

            LogApi.d(logTag, "initiateVideoCallWithExtParas isAdaptedPhone:" + isAdaptedPhone()
                            + "current device " + Build.MODEL);
            scheduleRingDelay();
            // Video calls always prepare the speaker route and take locks, whatever the engine
            // call count.
            prepareAudioRoute(true);
            acquireKeyguardWakeWifiLocks();
            session.setSessionId(dwCallId[0]);
            recordCallSession(session);
            return session;
        }

        LogApi.d(logTag, "CallApi initiateVideoCallWithExtParas: extParas null");
        session.setErrCode(1);
        return session;
    }

    /**
     * Initiate a video share session with a peer
     * 
     * @param PeerNumOrUri
     */
    public static CallSession initiateVideoShare(String PeerNumOrUri)
    {
        // A video share skips checkInitiateCallAbility and the ringback timer. The engine gets a
        // zero-sized window, and on success the session becomes origin 8, type 2.
        CallSession session = createCallSession(
                        PeerNumOrUri,
                        2,
                        8, false, false, null);
        // An all-zero rectangle. The same zero window is used by every share, answer and add-video
        // call here.
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0;
        win.stRect.dwY = 0;
        win.stRect.dwHeight = 0;
        win.stRect.dwWidth = 0;
        long[] dwCallId = { 0 };

        if ((SciCall.videoShare(PeerNumOrUri, 0, win, dwCallId) != 0)) {
            LogApi.d(logTag, "CallApi initiateVideoShare: initiate video share failed");
            session.setErrCode(1);
            return session;
        }
        session.setSessionId(dwCallId[0]);
        session.setOriginType(8);
        session.setType(2);
        recordCallSession(session);
        return session;
    }

    /**
     * Initiate a video request session with a peer
     * 远程协助中的呼叫视频请求
     * 
     * @param PeerNumOrUri
     */
    public static CallSession initiateVideoShareReq(String PeerNumOrUri)
    {
        // Same as initiateVideoShare, but through the engine's share-request call. On success the
        // session gets origin 5 instead of 8.
        CallSession session = createCallSession(
                        PeerNumOrUri,
                        2,
                        8, false, false, null);
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0;
        win.stRect.dwY = 0;
        win.stRect.dwHeight = 0;
        win.stRect.dwWidth = 0;
        long[] dwCallId = { 0 };

        if ((SciCall.videoShareReq(PeerNumOrUri, 0, win, dwCallId) != 0)) {
            LogApi.d(logTag, "CallApi initiateVideoShareReq: initiate video share failed");
            session.setErrCode(1);
            return session;
        }
        session.setSessionId(dwCallId[0]);
        // Origin 5 is what tells a request session apart from a plain share, which uses origin 8.
        session.setOriginType(5);
        session.setType(2);
        recordCallSession(session);
        return session;
    }

    /**
     * Accept the video share invitation
     * 
     * @param callSId Session Id for Video Share
     * @return
     */
    public static int acceptVideoShare(long callSId)
    {
        // Answers a share invitation with a zero-sized window and returns the engine result
        // unchanged.
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0;
        win.stRect.dwY = 0;
        win.stRect.dwWidth = 0;
        win.stRect.dwHeight = 0;
        return SciCall.videoShareAnswer(callSId, 0, win);
    }

    /**
     * Accept the video request invitation
     * 远程协助中的同意呼叫视频
     * 
     * @param callSId Session Id for Video Share
     * @return
     */
    public static int acceptVideoShareReq(long callSId)
    {
        // Answers a share request through the request variant, again with a zero-sized window.
        SciCall.VIDEO_WIN win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = 0;
        win.stRect.dwY = 0;
        win.stRect.dwWidth = 0;
        win.stRect.dwHeight = 0;
        return SciCall.videoShareAnswerReq(callSId, 0, win);
    }

    /**
     * Switch the camera between front and rear
     */
    public static void switchCamera()
    {
        // Switches between cameras in the media engine. No broadcast is sent from here;
        // sciCallCbCameraSwitched reports the switch.
        SciMedia.switchCam();
    }

    /**
     * 获取当前摄像头的数量
     */
    public static int getCameraCount()
    {
        // Returns the engine's camera count.
        return SciMedia.getCameraCount();
    }

    /**
     * 获取当前摄像头绘制角度
     */
    public static int getCameraRotate()
    {
        // Returns the drawing angle of the camera currently in use.
        return SciMedia.getCameraRotate();
    }

    /**
     * 获取指定摄像头绘制角度
     * 
     * @param position 摄像头ID
     */
    public static int getCameraRotateById(int position)
    {
        // Same engine call as getCameraRotateByCameraId.
        return SciMedia.getCameraRotateByID(position);
    }

    /**
     * 获取指定摄像头绘制角度
     * 
     * @param cameraId 摄像头ID
     */
    public static int getCameraRotateByCameraId(int cameraId)
    {
        // Same engine call as getCameraRotateById.
        return SciMedia.getCameraRotateByID(cameraId);
    }

    /**
     * 切换到指定的摄像头
     * 
     * @param position 摄像头ID
     */
    public static void switchCameraTo(int position)
    {
        // Switches to the camera with the given position id.
        SciMedia.switchCamTo(position);
    }

    /**
     * 得到当前使用的camera ID
     * 
     * @return cameraId
     */
    public static int getCamera()
    {
        // Returns the position id of the current camera, as accepted by switchCameraTo.
        return SciMedia.getCamPos();
    }

    /**
     * get the mic level
     */
    public static int getMicLevel()
    {
        // Reads the current microphone level from the media engine.
        return SciMedia.getMicLevel();
    }

    /**
     * get the speaker level
     */
    public static int getSpkLevel()
    {
        return SciMedia.getSpkLevel();
    }

    /**
     * 设置Speaker音量大小
     */
    public static int setSpkVol(int volume)
    {
        // Sets the speaker volume and returns the engine result.
        return SciMedia.setSpkVol(volume);
    }

    /**
     * 获取Speaker音量大小
     */
    public static int getSpkVol()
    {
        return SciMedia.getSpkVol();
    }

    /**
     * 设置Mic音量大小
     */
    public static int setMicVol(int volume)
    {
        // Sets the microphone volume and returns the engine result.
        return SciMedia.setMicVol(volume);
    }

    /**
     * 获取摄像头支持的最大视频等级
     */
    public static int getMaxVideoLevelFormCamera()
    {
        // Returns the highest video level the camera supports, as reported by the engine.
        return SciMedia.getVideoLevel();
    }

    /**
     * 播放语音消息
     */
    public static int startMediaPlay(String path)
    {
        // Starts playing a voice message file and returns the engine result.
        return SciMedia.mediaPlayPttStart(path);
    }

    /**
     * 停止播放语音消息
     */
    public static int stopMediaPlay()
    {
        return SciMedia.mediaPlayPttStop();
    }

    /**
     * 开始麦克风录音
     */
    public static int startMediaRecMic(String path, String ext)
    {
        // Starts recording the microphone to a path; ext is passed through unchanged.
        return SciMedia.mediaRecMicStart(path, ext);
    }

    /**
     * 停止麦克风录音
     */
    public static int stopMediaRecMic()
    {
        return SciMedia.mediaRecMicStop();
    }

    /**
     * 设置摄像头的绘制角度
     * 
     * @param angle 设置的角度
     * @return
     */
    public static int setCameraRotate(int angle)
    {
        // Sets the camera drawing angle in the call engine, not in SciMedia.
        return SciCall.setVideoCameraRotate(angle);
    }

    /**
     * 设置SCI_Video模块的Screen方向
     * 
     * @param orientation
     */
    public static void setScreenOrientation(int orientation)
    {
        // Tells the engine's video module about the screen orientation.
        SciCall.setScreenOrientation(orientation);
    }

    /**
     * 设置渲染角度
     * 
     * @param angle 需要设置的角度
     * @return
     */
    public static int setRenderRotate(int angle)
    {
        // Sets the render angle used for drawing video.
        return SciCall.setVideoRenderRotate(angle);
    }

    /**
     * 设置远端视频显示的窗口模式
     * 
     * @param type 显示窗口的模式
     * @return
     */
    public static int setDisplayType(int type)
    {
        // Uses the VIDEO_DISPLAY_* values for the remote video window mode.
        return SciCall.setVideoDisplayType(type);
    }

    /**
     * 设置视频首选尺寸
     * 
     * @param prefer 首选尺寸
     * @return
     */
    public static int setVideoPrefer(int prefer)
    {
        // Uses the VIDEO_PREFER_SIZE_* values. This is the same engine call as setVideoPreferSize.
        return SciCall.setVideoPreferSize(prefer);
    }

    /**
     * 切换Speaker输出设备。
     */
    public static void switchSpeaker()
    {
        // Moves audio output to the next device in the media engine.
        SciMedia.switchSpk();
    }

    /**
     * 切换到指定的输出设备。
     * 
     * @param device 指定的设备号
     */
    public static void switchSpeakerTo(int device)
    {
        // Moves audio output to the given device id.
        SciMedia.switchSpkToX(device);
    }

    /**
     * 设置视频参数配置
     * 
     * @param cfg 配置
     * @return
     */
    public static int setVideoConfigSet(int cfg)
    {
        // Passes a video configuration value to the engine unchanged.
        return SciCall.setVideoConfigSet(cfg);
    }

    /**
     * 获取Speaker输出设备。
     */
    public static int getSpeaker()
    {
        // Returns the current output device id, as used by switchSpeakerTo.
        return SciMedia.getSpkPos();
    }

    /**
     * 初始化视频本地采集模块
     * 
     * @return
     */
    public static int openLocalView()
    {
        // Opens local video capture in the media engine.
        return SciMedia.openLocalView();
    }

    /**
     * 释放视频本地采集模块
     * 
     * @return
     */
    public static int closeLocalView()
    {
        // Closes local video capture in the media engine.
        return SciMedia.closeLocalView();
    }

    /**
     * Uses ViERenderer's own local renderer rather than the GLES or surface choice from
     * isOpenGles.
     */
    public static SurfaceView createLocalVideoView(Context context)
    {
        SurfaceView mLocal = null;

        mLocal = ViERenderer.createLocalRenderer(context);

        return mLocal;
    }

    /**
     * Destroy Local-Video-View
     * 
     * @param mLocal
     */
    public static void deleteLocalVideoView(SurfaceView mLocal)
    {
        // Frees the renderer's local resources. The view argument is not used.
        ViERenderer.freeLocalRenderResource();
    }

    public static int createLocalVideoSurface(Surface s)
    {
        // Binds a caller-supplied Surface as the local video target.
        return SciHmeVideo.createLocalSurface(s);
    }

    public static void deleteLocalVideoSurface(Surface s)
    {
        SciHmeVideo.deleteLocalSurface(s);
    }

    /**
     * 在指定的Surface上创建本地预览视图。
     * 
     * @param s 预览用的Surface
     * @return
     */
    public static int createLocalPreviewSurface(Surface s)
    {
        // Binds a caller-supplied Surface as the local preview target.
        return SciHmeVideo.createLocalPreviewSurface(s);
    }

    public static void deleteLocalPreviewSurface()
    {
        SciHmeVideo.deleteLocalPreviewSurface();
    }

    /**
     * The renderer type follows isOpenGles. The view is bound to the engine's local preview before
     * it is returned.
     */
    public static SurfaceView createLocalPreview(Context context)
    {
        SurfaceView mLocal = null;

        mLocal = ViERenderer.createRenderer(context, isOpenGles());
        // Registers the new view with the engine as the local preview target.
        SciHmeVideo.createLocalPreview(mLocal);

        return mLocal;
    }

    /**
     * 创建本地视频渲染对象
     * @param context
     * @return
     */
    public static SurfaceView createLocalVideoRender(Context context) {
        // Like createLocalPreview, but registers the view as the local render target instead of
        // the preview.
        SurfaceView mLocal = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createLocalRender(mLocal);
        return mLocal;
    }

    /**
     * 删除本地视频渲染对象
     * @param mLocal
     */
    public static void deleteLocalVideoRender(SurfaceView mLocal) {
        // Only detaches the view's surface through ViERenderer.setSurfaceNull.
        ViERenderer.setSurfaceNull(mLocal);
    }

    /**
     * 创建渲染对象
     * 
     * @param context 上下文
     * @return
     */
    public static SurfaceView createRemoteVideoView(Context context)
    {
        SurfaceView mRemote = null;
        // The renderer type follows isOpenGles, and the view is registered as the remote render
        // target.
        mRemote = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createHMERender(mRemote);

        return mRemote;
    }

    /**
     * 销毁渲染对象
     * 
     * @param mRemote
     */
    public static void deleteRemoteVideoView(SurfaceView mRemote)
    {
        // Detaches the surface; this is the counterpart of createRemoteVideoView.
        ViERenderer.setSurfaceNull(mRemote);
    }

    /**
     * 在指定的Surface上创建远端渲染视图。
     * 
     * @param s 远端视频用的Surface
     * @return
     */
    public static int createRemoteVideoSurface(Surface s)
    {
        // Binds a caller-supplied Surface as the remote video target.
        return SciHmeVideo.createRemoteSurface(s);
    }

    public static void deleteRemoteVideoSurface(Surface s)
    {
        SciHmeVideo.deleteRemoteSurface(s);
    }

    /**
     * createAssistantVideoView Assistant video render view
     * @param context
     * @return
     */
    public static SurfaceView createAssistantVideoView(Context context) {
        SurfaceView mRemote = null;
        // Always uses the GLES renderer and ignores setOpenGles.
        boolean openGles = true;
        mRemote = ViERenderer.createRenderer(context, openGles);
        SciHmeVideo.createAssistantHMERender(mRemote);
        return mRemote;
    }

    /**
     * deleteAssistantVideo
     * @param mRemote
     */
    public static void deleteAssistantVideoView(SurfaceView mRemote) {
        // Releases the assistant render target registered by createAssistantVideoView.
        SciHmeVideo.deleteAssistantHMERender(mRemote);
    }

    public static int createAssistantVideoSurface(Surface s)
    {
        // Binds a caller-supplied Surface for the assistant video.
        return SciHmeVideo.createAssistantSurface(s);
    }

    public static void deleteAssistantVideoSurface()
    {
        SciHmeVideo.deleteAssistantSurface();
    }

    /**
     * 检测发送呼叫会话的能力是否正常
     * 
     * @return true if is able to initiate a call session; otherwise, returns false
     */
    public static boolean isAbleToInitAudioCall()
    {
        // Asks only the engine. The CS-call and login checks of checkInitiateCallAbility run
        // separately when a call is placed.
        return SciCall.canAudio();
    }

    public static boolean isAbleToInitVideoCall()
    {
        // Asks the engine whether a video call can be placed.
        return SciCall.canVideo();
    }

    /**
     * 获取前台呼叫
     * 
     * @return 前台呼叫的呼叫编号
     */
    public static long getForegroundCallSessionId()
    {
        // 获取前台呼叫
        return SciCall.getFgCall();
    }

    /**
     * called this interface ,can get the number of audio and video callSessions;
     * 
     * @return the amount of callSessions
     */
    public static long getCallSessionAmount()
    {
        // Counts engine calls whose type is 0 or 1. Example: three calls of engine types 0, 1 and
        // 2 give 2.
        long ret = 0;
        long CallCount = SciCall.getCallCount();
        for (long i = 0; i < CallCount; i++) {
            int ct = SciCall.getCallType(SciCall.getCallId(i));
            if (ct == 0 || ct == 1) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * check if we are in rcs call
     * @return true or false
     */
    public static boolean isInRcsCall() {
        // Counts every engine call of any type, unlike getCallSessionAmount.
        long count = SciCall.getCallCount();
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 取前台音频的呼叫编号
     */
    public static long getFgAudioCallId()
    {
        // Returns the engine id of the foreground audio call.
        return SciCall.getFgAudioCall();
    }

    /**
     * 取前台呼叫的呼叫编号
     */
    public static long getFgCallId()
    {
        return SciCall.getFgCall();
    }

    /**
     * get foregroundCallSession
     * 
     * @return the Session
     */
    public static CallSession getFgCallSession()
    {
        long sessionId;
        // Returns null until the first session is recorded, and also when the foreground call id
        // has no recorded session.
        if (callSessions == null) {
            LogApi.d(logTag, "CallApi getFgCallSession callSessionsHash is null");
            return null;
        }
        sessionId = SciCall.getFgCall();
        return callSessions.get(sessionId);
    }

    /**
     * accept the incoming callSession,if it is audio-call.
     * 
     * @param sessionId
     */
    public static void acceptAudioCall(long sessionId)
    {
        // Silences ring and vibration before answering. The connect itself arrives later through
        // sciCallCbTalking.
        stopRingTone();
        stopVibrate();

        SciCall.audioAnswer(sessionId, 0);
    }

    /**
     * accept the incoming callSession,if it is video-call.
     * 
     * @param sessionId
     */
    public static void acceptVideoCallX(long sessionId)
    {
        // Both windows are zero-sized. createVideoWinWithRect and createVideoWin build identical
        // structures.
        SciCall.VIDEO_WIN Remote = createVideoWinWithRect(0, 0, 0, 0);
        SciCall.VIDEO_WIN Local = createVideoWin(0, 0, 0, 0);
        stopRingTone();
        stopVibrate();
        SciCall.videoAnswer(sessionId, 0, Remote, Local);
    }

    public static void prepareVideo(long sessionId)
    {
        // Asks the engine to prepare video for the call, with 0 as the second argument.
        SciCall.prepareVideo(sessionId, 0);
    }

    /**
     * terminate callSession ,means cancel or reject
     * 
     * @param sessionId
     */
    public static void terminateCall(long sessionId)
    {
        // Cancels, rejects or hangs up a call. All local tones stop, local video of a foreground
        // video call is hidden, the engine ends the call, and audio is restored when at most one
        // engine call and no CS call remain.
        stopTermTone();
        stopRingTone();
        stopVibrate();

        // Hides the local video window before the engine ends the call.
        if (SciCall.existFgVideoCall()) {
            showLocalVideo(sessionId, false);
        }
        SciCall.term(sessionId, 0);
        // Runs right after the end request, without waiting for sciCallCbTermed.
        restoreAudioOnIdle();
    }

    /**
     * stop Audio
     * 
     * @param sessionId
     */
    public static void stopAudio(long sessionId)
    {
        SciCall.audioStop(sessionId);
    }

    /**
     * start Audio
     * 
     * @param sessionId
     */
    public static void startAudio(long sessionId)
    {
        SciCall.audioStart(sessionId);
    }

    protected static int callUnattendedTransfer(long sessionId, String number)
    {
        // Blind transfer of the call to a number. The outcome arrives through
        // sciCallCbTransferResult and sciCallCbTransferTermed.
        return SciCall.callUTrsf(sessionId, number, 0);
    }

    protected static int callAttendedTransfer(long sessionId, long transferSessionId)
    {
        // Transfers one call onto another existing call.
        return SciCall.callATrsf(sessionId, transferSessionId, 0);
    }

    protected static int callUpdateDirect(long callSessionCode, int type)
    {
        // Passes the update type to the engine unchanged and returns its result.
        return SciCall.callUpdateDirect(callSessionCode, type);
    }

    /**
     * Creates a remote renderer and asks the engine to attach a stream label. If the engine
     * returns 1, null is returned. Otherwise the label the engine wrote is paired with the view in
     * a ConfWindowParams.
     */
    protected static ConfWindowParams addStrmLabel(long sid, Context context, char label)
    {
        char strmLabel = label;
        long[] tmpStrmLabel = { 0 };
        SurfaceView mRemote = ViERenderer.createRenderer(context, isOpenGles());
        SciHmeVideo.createHMERender(mRemote);
        // tmpStrmLabel is a one-element out-parameter the engine fills with the assigned label.
        if (1 == SciCall.callAddStrmLabel(sid, strmLabel, tmpStrmLabel)) {
            LogApi.d(logTag, "CallApi addStrmLabel strmLabel failed");
            return null;
        }
        LogApi.d(logTag, "CallApi addStrmLabel strmLabel is ." + tmpStrmLabel[0]);
        // The renderer is created before the engine call, so the returned view already draws the
        // labelled stream.
        ConfWindowParams videoParams = new ConfWindowParams(mRemote, tmpStrmLabel[0]);

        return videoParams;
    }

    protected static void rmvStrmLabel(long sid, ConfWindowParams videoParams, char label)
    {
        // Detaches the stream label stored in the ConfWindowParams returned by addStrmLabel.
        SciCall.callRmvStrmLabel(sid, label, videoParams.getStrmLabel());
    }

    protected static HashMap<Long, CallSession> getCallSessionHash()
    {
        // Returns the live map, not a copy. It is null until the first session is recorded.
        return callSessions;
    }

    /**
     * get all recorded CallSessions
     * 
     * @return the list of sessions
     */
    protected static List<CallSession> getCallSessionList()
    {
        // Copies the map's sessions into a new list. It returns null when no session has ever been
        // recorded and an empty list when all have been removed.
        if (callSessions == null) {
            LogApi.d(logTag, "CallApi getCallSessionList callSessionsHash is null.");
            return null;
        }

        List<CallSession> sessions = new ArrayList<CallSession>();

        Iterator<Long> iterator = callSessions.keySet().iterator();

        // If a callback changes the map during the copy, the copy stops and the partial list is
        // returned.
        try {

            while (iterator.hasNext()) {
                sessions.add(callSessions.get(iterator.next()));
            }
        }
        catch (ConcurrentModificationException e) {
            e.getStackTrace();
            LogApi.d(logTag, "CallApi getCallSessionList ConcurrentModificationException happened.");
        }

        return sessions;
    }

    /**
     * send Dtmf code to peer
     * 
     * @param sessionId
     * @param dtmf
     */
    public static int sendDtmf(long sessionId, String dtmf)
    {
        // Null or empty input fails before the microphone is touched.
        if (TextUtils.isEmpty(dtmf)) {
            LogApi.e(logTag, "CallApi sendDtmf: dtmf is null.");
            return FAILED;
        }
        if (true == dtmfMode) {
            // mute the mic while the tone is played
            audioManager.setMicrophoneMute(true);
        }
        // Holds the engine code for the key.
        int iCode = 0;

        // Exactly one key per call: '0'–'9' map to 0–9, '*' to 10, '#' to 11. Anything else, e.g.
        // "12", fails, and the mic muted for it in tone mode is unmuted again.
        if (dtmf.equals("0") == true) {
            playDtmfTone(0);
            iCode = 0;
        }
        else if (dtmf.equals("1") == true) {
            playDtmfTone(1);
            iCode = 1;
        }
        else if (dtmf.equals("2") == true) {
            playDtmfTone(2);
            iCode = 2;
        }
        else if (dtmf.equals("3") == true) {
            playDtmfTone(3);
            iCode = 3;
        }
        else if (dtmf.equals("4") == true) {
            playDtmfTone(4);
            iCode = 4;
        }
        else if (dtmf.equals("5") == true) {
            playDtmfTone(5);
            iCode = 5;
        }
        else if (dtmf.equals("6") == true) {
            playDtmfTone(6);
            iCode = 6;
        }
        else if (dtmf.equals("7") == true) {
            playDtmfTone(7);
            iCode = 7;
        }
        else if (dtmf.equals("8") == true) {
            playDtmfTone(8);
            iCode = 8;
        }
        else if (dtmf.equals("9") == true) {
            playDtmfTone(9);
            iCode = 9;
        }
        else if (dtmf.equals("*") == true) {
            playDtmfTone(10);
            iCode = 10;
        }
        else if (dtmf.equals("#") == true) {
            playDtmfTone(11);
            iCode = 11;
        }
        else {
            LogApi.d(logTag, "CallApi sendDtmf: Unknown dtmf");
            if (true == dtmfMode) {
                audioManager.setMicrophoneMute(false);
            }
            return FAILED;
        }
        // The engine receives the key's code as a char. For example '#' is sent as code 11, not as
        // the character '#'.
        int ret = SciCall.dtmf(sessionId, (char) iCode);
        
        // unmute the mic again
        if (true == dtmfMode) {
            // The mic is unmuted 500 ms later on the main handler. The engine result is returned
            // at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    audioManager.setMicrophoneMute(false);
                }
            }, 500);
        }
        return ret;
    }

    /**
     * sendDtmf with tone
     * @param withTone
     *            true:with tone, false:without tone
     */
    public static void setDtmfMode(boolean withTone)
    {
        // Applies to later sendDtmf calls.
        dtmfMode = withTone;
    }

    private static void playDtmfTone(int num)
    {
        // Local key tones play only in normal ringer mode. Silent and vibrate modes return at
        // once.
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
        case AudioManager.RINGER_MODE_SILENT:
            return;
        case AudioManager.RINGER_MODE_VIBRATE:
            return;
        case AudioManager.RINGER_MODE_NORMAL:
            break;
        }

        // In tone mode the tone also needs the system setting for dial-pad tones. When that
        // setting has never been set, it counts as on.
        if (dtmfMode == true) {
            boolean toneEnabled = Settings.System.getInt(
                            context.getContentResolver(),
                            Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;

            // The ToneGenerator constructor throws RuntimeException when the audio system cannot
            // create one. The tone is then skipped.
            ToneGenerator toneGenerator = null;
            try {
                toneGenerator = new ToneGenerator(
                                AudioManager.STREAM_MUSIC,
                                ToneGenerator.MAX_VOLUME);
            }
            catch (RuntimeException e) {
                toneGenerator = null;
            }

            if (toneEnabled && toneGenerator != null) {
                // The audio mode is set to normal only while the tone is started and is put back
                // right after. startTone returns without waiting for the tone to finish.
                int audioMode = audioManager.getMode();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // num 0 to 11 match ToneGenerator's TONE_DTMF_0 to TONE_DTMF_9, TONE_DTMF_S and
                // TONE_DTMF_P. 150 is the tone length in milliseconds.
                toneGenerator.startTone(num, 150);
                // released once the 150 ms tone has played
                final ToneGenerator playedTone = toneGenerator;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        playedTone.release();
                    }
                }, 150);
                audioManager.setMode(audioMode);
            }
            else if (toneGenerator != null) {
                // A generator created while the setting is off is released at once.
                toneGenerator.release();
            }
            return;
        }
        else {
            LogApi.d(logTag, "dtmf playTone WithTone:" + dtmfMode);
            return;
        }

    }

    /**
     * Hold an audio call session
     * 
     * @param sessionId
     */
    public static void holdAudio(long sessionId)
    {
        // Asks the engine to hold the call. The result arrives later through sciCallCbHoldResult.
        SciCall.audioHold(sessionId);
    }

    /**
     * UnHold an audio call session
     * 
     * @param sessionId
     */
    public static void unholdAudio(long sessionId)
    {
        // Asks the engine to resume the call. The result arrives through sciCallCbUnHoldResult.
        SciCall.audioUnHold(sessionId);
    }

    /**
     * Stop a session for video
     * 
     * @param sessionId
     */
    public static void stopVideo(long sessionId)
    {
        // Stops the video stream of the call.
        SciCall.videoStop(sessionId);
    }

    /**
     * Start a video session, which was stopped before.
     * 
     * @param sessionId
     */
    public static void startVideo(long sessionId)
    {
        // Restarts a video stream stopped with stopVideo.
        SciCall.videoStart(sessionId);
    }

    /**
     * Add video to an audio call session(video call/video share)
     * 
     * @param sessionId
     */
    public static void addVideoX(long sessionId)
    {
        // Requests video on an audio call with two zero-sized windows, as in the other video setup
        // calls.
        SciCall.VIDEO_WIN VideoShareParam;
        VideoShareParam = new SciCall.VIDEO_WIN();
        VideoShareParam.stRect = new SciCall.RECT();
        VideoShareParam.stRect.dwX = 0;
        VideoShareParam.stRect.dwY = 0;
        VideoShareParam.stRect.dwWidth = 0;
        VideoShareParam.stRect.dwHeight = 0;
        SciCall.VIDEO_WIN CameraParam;
        CameraParam = new SciCall.VIDEO_WIN();
        CameraParam.stRect = new SciCall.RECT();
        CameraParam.stRect.dwX = 0;
        CameraParam.stRect.dwY = 0;
        CameraParam.stRect.dwWidth = 0;
        CameraParam.stRect.dwHeight = 0;
        // The peer's answer arrives through the video added, rejected or canceled callbacks.
        SciCall.addVideo(sessionId, VideoShareParam, CameraParam);
    }

    /**
     * Remove video from a video call session
     * 
     * @param sessionId
     */
    public static void removeVideo(long sessionId)
    {
        // Removes video from the call. The peer-side result arrives as sciCallCbVideoRemoved.
        SciCall.rmvVideo(sessionId);
    }

    /**
     * accept the video add-request
     * 
     * @param sessionId
     */
    public static void acceptAddingVideoX(long sessionId)
    {
        // Accepts the peer's video request with zero-sized windows. sciCallCbVideoAdded then
        // routes audio and updates the type.
        SciCall.VIDEO_WIN VideoShareParam = createVideoWinWithRect(0, 0, 0, 0);
        SciCall.VIDEO_WIN CameraParam = createVideoWin(0, 0, 0, 0);
        SciCall.agreeAddVideo(sessionId, VideoShareParam, CameraParam);
    }

    /**
     * Reject the video add-request
     * 
     * @param sessionId
     */
    public static void rejectAddingVideo(long sessionId)
    {
        // Declines the peer's video request. The call stays audio.
        SciCall.disagreeAddVideo(sessionId);
    }

    /**
     * Move local video window
     * 
     * @param sessionId
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void moveLocalVideo(long sessionId, long x, long y, long width, long height)
    {
        // Copies the arguments unchanged into an engine rectangle and moves the local window.
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = x;
        rect.dwY = y;
        rect.dwWidth = width;
        rect.dwHeight = height;
        SciCall.videoMoveLocal(sessionId, rect);
    }

    /**
     * Move remote video window
     * 
     * @param sessionId
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void moveRemoteVideo(long sessionId, long x, long y, long width, long height)
    {
        // Same as moveLocalVideo, for the remote window.
        SciCall.RECT rect = new SciCall.RECT();
        rect.dwX = x;
        rect.dwY = y;
        rect.dwWidth = width;
        rect.dwHeight = height;
        SciCall.videoMoveRemote(sessionId, rect);
    }

    /**
     * show local video(the window covered the local video will be activated)
     * 
     * @param sessionId
     * @param bShow
     */
    public static void showLocalVideo(long sessionId, boolean bShow)
    {
        // Shows or hides local video. terminateCall uses it with false before ending a foreground
        // video call.
        SciCall.videoShowLocal(sessionId, bShow);
    }

    /**
     * show remote video(the window covered the remote video will be activated)
     * 
     * @param sessionId
     * @param bShow
     */
    public static void showRemoteVideo(long sessionId, boolean bShow)
    {
        // Shows or hides the remote video.
        SciCall.videoShowRemote(sessionId, bShow);
    }

    /**
     * show video window (bring a video window to top)
     * 
     * @param sessionId
     */
    public static void showVideoWindow(long sessionId)
    {
        // Raises the call's video window above other windows.
        SciCall.videoWinShow(sessionId);
    }

    /**
     * hide video window (hide a video window under other windows)
     * 
     * @param sessionId
     */
    public static void hideVideoWindow(long sessionId)
    {
        // Puts the call's video window below other windows.
        SciCall.videoWinHide(sessionId);
    }

    /**
     * start picture display
     * @param sessionId
     */
    public static int startDisplayStaticPicture(long sessionId, String picpath, int type, int iframeRate)
    {
        // Shows a static picture in place of the camera. The path, type and frame rate go to the
        // engine unchanged.
        return SciCall.startDisplayStaticPicture(sessionId, picpath, type, iframeRate);
    }

    /**
     * stop picture display
     * @param sessionId
     */
    public static int stopDisplayStaticPicture(long sessionId)
    {
        // Stops the static picture. The engine confirms through sciCallCbStopPictureDisplay.
        return SciCall.stopDisplayStaticPicture(sessionId);
    }

    /**
     * closeLocalVideo
     * @param llCallSessionId
     * @return
     */
    public static int closeLocalVideo(long llCallSessionId)
    {
        // Closes local video for the call and returns the engine result.
        return SciCall.videoCloseLocal(llCallSessionId);
    }

    /**
     * openLocalVideo
     * @param llCallSessionId
     * @return
     */
    public static int openLocalVideo(long llCallSessionId)
    {
        return SciCall.videoOpenLocal(llCallSessionId);
    }

    /**
     * deleteVideoWindow
     * @param llCallSessionId
     * @param ucWinId
     * @return
     */
    public static int deleteVideoWindow(long llCallSessionId, char ucWinId)
    {
        // Deletes an engine video window by id.
        return SciCall.videoDeleteWindow(llCallSessionId, ucWinId);
    }

    /**
     * createVideoWindow
     * @param llCallSessionId
     * @param ucWinId
     * @return
     */
    public static int createVideoWindow(long llCallSessionId, char ucWinId)
    {
        return SciCall.videoCreateWindow(llCallSessionId, ucWinId);
    }

    /**
     * Increase speed of video
     * 
     * @param sessionId
     */
    public static int increaseSpeedVideo(long sessionId)
    {
        // Asks the engine to raise the video speed and returns its result.
        return SciCall.videoIncreaseSpeed(sessionId);
    }

    /**
     * Is able to initiate a hold operation
     * 
     * @param sessionId
     * @return
     */
    public static boolean isAbleToHold(long sessionId)
    {
        // Asks the engine whether a hold is allowed now.
        return SciCall.canHold(sessionId);
    }

    /**
     * Is able to initiate a unhold operation
     * 
     * @param sessionId
     * @return
     */
    public static boolean isAbleToUnhold(long sessionId)
    {
        return SciCall.canUnHold(sessionId);
    }

    /**
     * Is able to add video to an audio call
     * 
     * @param sessionId
     * @return
     */
    public static boolean isAbleToAddVideo(long sessionId)
    {
        // Asks the engine whether video can be added to this call.
        return SciCall.canAddVideo(sessionId);
    }

    /**
     * getExtendPara
     * @param callID
     * @param ActionId
     * @param para
     * @return
     */
    public static int getExtendPara(long callID, int ActionId, int[] para)
    {
        // para is an out-array that the engine fills for the given action id.
        return SciCall.getExtPara(callID, ActionId, para);
    }

    /**
     * setVideoPreferSize
     * @param type
     * @return
     */
    public static int setVideoPreferSize(int type)
    {
        // Same engine call as setVideoPrefer.
        return SciCall.setVideoPreferSize(type);
    }

    /**
     * setVideoHardwareAcc
     * @param flag
     * @return
     */
    public static int setVideoHardwareAcc(boolean flag)
    {
        int ret;

        // The boolean is sent to the engine as 1 or 0.
        if (flag) {
            ret = SciCall.setVideoHardwareAcc(1);
        }
        else {
            ret = SciCall.setVideoHardwareAcc(0);
        }

        return ret;
    }

    /**
     * this function shoule be called when volume changed.
     */
    public static void handleVolumeChanged()
    {
        // Silences the local ring and vibration only. The incoming call itself is not changed.
        stopRingTone();
        stopVibrate();
    }

    /**
     * get the recorded session by its id.
     * 
     * @param sessionId
     * @return
     */
    public static CallSession getCallSessionById(long sessionId)
    {
        // Returns null before the first session is recorded and for unknown ids.
        if (callSessions == null) {
            LogApi.d(logTag, "CallApi getCallSessionById callSessionsHash is null");
            return null;
        }
        return callSessions.get(sessionId);
    }

    /**
     * get the SSOP number of a SSOP type
     * 
     * @param ssopType
     * @return
     */
    public static String getSSOpNumberByType(int ssopType)
    {
        // Returns the engine's number for an SSOP type without placing a call.
        return SciCall.getSSOpNumber(ssopType);
    }

    /**
     * Same sequence as initiateAudioCall, with a conference session and the engine's quick-join
     * call. locationInfo, locationSn and confMode are passed through unchanged.
     */
    protected static CallSession quickJoinAudioConf(String number, String locationInfo, String locationSn,
                    long confMode)
    {
        LogApi.d(logTag, "CallApi quickJoinAudioConf: " + "Initiate an audio conference session with "
                        + number);
        CallSession session = createCallSession(
                        number,
                        0,
                        2,
                        true, false, null);

        // Cleared before the ability check. A failed check leaves the flag reset without placing a
        // call.
        ringbackStarted = false;
        if ((checkInitiateCallAbility(session) != 0)) {
            return session;
        }

        long[] dwCallId = { 0 };
        // A non-zero engine return gives error code 1 and the session is not recorded.
        if ((SciCall.quickAudioConf(number, locationInfo, locationSn, 0, dwCallId, confMode) != 0)) {
            LogApi.d(logTag, "CallApi quickJoinAudioConf: initiate audio conference failed");
            session.setErrCode(1);
            return session;
        }
        scheduleRingDelay();

        // As in initiateAudioCall, only the first call takes locks and prepares the route.
        if (1 == SciCall.getCallCount()) {
            acquireKeyguardWakeWifiLocks();
            prepareAudioRoute(false);
        }
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;

    }

    /**
     * Video variant of quickJoinAudioConf. The speaker route and locks are always prepared,
     * whatever the call count.
     */
    protected static CallSession quickJoinVideoConf(String number, String locationInfo, String locationSn,
                    long confMode)
    {
        LogApi.d(logTag, "CallApi quickJoinVideoConf: " + "Initiate an video conference session with "
                        + number);
        CallSession session = createCallSession(
                        number,
                        1,
                        5,
                        true, false, null);

        ringbackStarted = false;
        if ((checkInitiateCallAbility(session) != 0)) {
            return session;
        }

        long[] dwCallId = { 0 };
        if ((SciCall.quickVideoConf(number, locationInfo, locationSn, 0, dwCallId, confMode) != 0)) {
            LogApi.d(logTag, "CallApi quickJoinVideoConf: initiate video conference failed");
            session.setErrCode(1);
            return session;
        }
        scheduleRingDelay();
        // Video conferences use the speaker route unless Bluetooth or a wired headset is present.
        prepareAudioRoute(true);
        acquireKeyguardWakeWifiLocks();
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * Dials an audio conference by id, with password and subject passed to the engine. Failure
     * handling matches initiateAudioCall.
     */
    protected static CallSession callAudioConf(String number, String confId, String confPwd, String confSubject)
    {
        LogApi.d(logTag, "CallApi callAudioConf: " + "Initiate an audio conference session with "
                        + number);
        CallSession session = createCallSession(
                        number,
                        0,
                        2,
                        true, false, null);

        ringbackStarted = false;
        if ((checkInitiateCallAbility(session) != 0)) {
            return session;
        }

        long[] dwCallId = { 0 };
        // dwCallId is filled by the engine only when it returns 0.
        if ((SciCall.callAudioConf(number, confId, 0, dwCallId, confPwd, confSubject) != 0)) {
            LogApi.d(logTag, "CallApi callAudioConf: initiate audio conference failed");
            session.setErrCode(1);
            return session;
        }

        scheduleRingDelay();
        if (1 == SciCall.getCallCount()) {
            acquireKeyguardWakeWifiLocks();
            prepareAudioRoute(false);
        }
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * Video conference by id. The route and locks are prepared on every call, as in the other
     * video initiators.
     */
    protected static CallSession callVideoConf(String number, String confId, String confPwd, String confSubject)
    {
        LogApi.d(logTag, "CallApi callVideoConf: " + "Initiate an video conference session with "
                        + number);
        CallSession session = createCallSession(
                        number,
                        1,
                        5,
                        true, false, null);

        // The ability check runs before ringbackStarted is reset. A failed check returns the
        // session with its error code already set.
        int ret = checkInitiateCallAbility(session);
        ringbackStarted = false;
        if (ret != SUCCESSFUL) {
            return session;
        }

        long dwCallId[] = { 0 };
        if ((SciCall.callVideoConf(number, confId, 0, dwCallId, confPwd, confSubject) != 0)) {
            LogApi.d(logTag, "CallApi callVideoConf: initiate video conference failed");
            session.setErrCode(1);
            return session;
        }
        scheduleRingDelay();

        prepareAudioRoute(true);
        acquireKeyguardWakeWifiLocks();
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * Starts an instant audio conference. The meeting parameters and attendees are packed into an
     * engine buffer under numeric keys, the engine dials, and the buffer is freed on every path
     * after it is created. Unlike the other initiators, it returns null when the buffer cannot be
     * made or an attendee is null.
     */
    protected static CallSession callAudioInstantConf(String number, MeetingParams params)
    {
        LogApi.d(logTag, "CallApi callAudioInstantConf: " + "Initiate an audio conference session with "
                        + number);
        CallSession session = createCallSession(
                        number,
                        0,
                        2,
                        true, false, null);

        int ret = checkInitiateCallAbility(session);
        ringbackStarted = false;
        if (ret != SUCCESSFUL) {
            return session;
        }

        long xBufId = SciXBuffer.XBufCreate("meetingParams");
        // A buffer id of 0 is treated as creation failure.
        if (0 == xBufId) {
            LogApi.e("MeetingApi", "callAudioInstantConf SciXBuffer.XBufCreate failed!");
            // Returns null, not a session, so callers must handle both null and an error code.
            return null;
        }
        SciXBuffer.XBufAddStr(xBufId, 0, params.getStartTime());
        SciXBuffer.XBufAddInt(xBufId, 1, params.getTimeZone());
        SciXBuffer.XBufAddLong(xBufId, 2, params.getLength());
        SciXBuffer.XBufAddInt(xBufId, 3, params.getSize());
        SciXBuffer.XBufAddStr(xBufId, 4, params.getSubject());
        SciXBuffer.XBufAddInt(xBufId, 5, params.getMediaType());
        SciXBuffer.XBufAddStr(xBufId, 6, params.getLanguage());
        // The user type under key 10 is fixed to "MOBILE" here, while callVideoInstantConf takes
        // it from params.
        SciXBuffer.XBufAddStr(xBufId, 10, "MOBILE");
        SciXBuffer.XBufAddStr(xBufId, 15, params.getScheduleName());
        SciXBuffer.XBufAddBool(xBufId, 8, params.isAutoInvite());
        SciXBuffer.XBufAddBool(xBufId, 9, params.isAllowRecord());
        SciXBuffer.XBufAddInt(xBufId, 7, params.getEncryptMode());
        SciXBuffer.XBufAddBool(xBufId, 11, params.isAutoProlong());
        SciXBuffer.XBufAddBool(xBufId, 12, params.isAutoRecord());
        SciXBuffer.XBufAddBool(xBufId, 13, params.isWaitChairman());
        SciXBuffer.XBufAddBool(xBufId, 14, params.isCycleType());

        long dwCallId[] = { 0 };
        List<MeetingAttendee> attenderList = params.getAttendeeList();
        if (attenderList != null) {

            int attenderSize = attenderList.size();
            // The attendee count goes under key 58 (50 + 8). Each attendee then adds keys 50 to 57
            // in list order, with the role as an int under 56.
            SciXBuffer.XBufAddInt(xBufId, 50 + 8, attenderSize);
            for (int i = 0; i < attenderSize; i++) {
                MeetingAttendee attend = attenderList.get(i);
                // A null attendee frees the buffer and returns null before the engine is called.
                if (attend == null) {
                    LogApi.e("MeetingApi",
                                    "MeetingApi callAudioInstantConf : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufId);
                    return null;
                }

                // addXBufString turns a null or empty field into a single blank, so each attendee
                // adds a value for every key.
                addXBufString(xBufId, 50, attend.getName());
                addXBufString(xBufId, 51, attend.getNumber());
                addXBufString(xBufId, 52, attend.getLeftNumber());
                addXBufString(xBufId, 53, attend.getRightNumber());
                addXBufString(xBufId, 54, attend.getSmsNumber());
                addXBufString(xBufId, 55, attend.getEmail());
                addXBufString(xBufId, 57, attend.getAccountId());
                SciXBuffer.XBufAddInt(xBufId, 56, attend.getRole());
            }
        }

        // A non-zero return gives error code 1. The buffer is freed on both outcomes.
        if ((SciCall.callAudioInstantConf(number, 0, xBufId, dwCallId) != 0)) {
            LogApi.d(logTag, "CallApi callAudioInstantConf: initiate audio conference failed");
            session.setErrCode(1);
            SciXBuffer.XBufDelete(xBufId);
            return session;
        }
        SciXBuffer.XBufDelete(xBufId);
        scheduleRingDelay();

        if (1 == SciCall.getCallCount()) {
            acquireKeyguardWakeWifiLocks();
            prepareAudioRoute(false);
        }
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * Instant video conference with the same flow as callAudioInstantConf. It also sends image
     * type (16) and switch mode (17), takes the user type from params, and sends no left or right
     * numbers (keys 52 and 53) per attendee.
     */
    protected static CallSession callVideoInstantConf(String number, MeetingParams params)
    {
        LogApi.d(logTag, "CallApi quickJoinVideoConf: " + "Initiate an video conference session with "
                        + number);
        CallSession session = createCallSession(
                        number,
                        1,
                        5,
                        true, false, null);

        int ret = checkInitiateCallAbility(session);
        ringbackStarted = false;
        if (ret != SUCCESSFUL) {
            return session;
        }

        long xBufId = SciXBuffer.XBufCreate("meetingParams");
        if (0 == xBufId) {
            LogApi.e("MeetingApi", "callVideoInstantConf SciXBuffer.XBufCreate failed!");
            return null;
        }

        SciXBuffer.XBufAddStr(xBufId, 0, params.getStartTime());
        SciXBuffer.XBufAddInt(xBufId, 1, params.getTimeZone());
        SciXBuffer.XBufAddLong(xBufId, 2, params.getLength());
        SciXBuffer.XBufAddInt(xBufId, 3, params.getSize());
        SciXBuffer.XBufAddStr(xBufId, 4, params.getSubject());
        SciXBuffer.XBufAddInt(xBufId, 5, params.getMediaType());
        SciXBuffer.XBufAddStr(xBufId, 6, params.getLanguage());
        // The user type comes from params here, so it may differ from the fixed value used for
        // audio.
        SciXBuffer.XBufAddStr(xBufId, 10, params.getUserType());
        SciXBuffer.XBufAddStr(xBufId, 15, params.getScheduleName());
        SciXBuffer.XBufAddBool(xBufId, 8, params.isAutoInvite());
        SciXBuffer.XBufAddBool(xBufId, 9, params.isAllowRecord());
        SciXBuffer.XBufAddInt(xBufId, 5, params.getMediaType());
        SciXBuffer.XBufAddInt(xBufId, 7, params.getEncryptMode());
        // Image type and switch mode are sent only for video instant conferences.
        SciXBuffer.XBufAddInt(xBufId, 16, params.getImageType());
        SciXBuffer.XBufAddInt(xBufId, 17, params.getSwitchMode());

        List<MeetingAttendee> attenderList = params.getAttendeeList();

        long dwCallId[] = { 0 };

        if (attenderList != null) {
            int attendeeSize = attenderList.size();
            // The attendee count is again under key 58, followed by keys 50, 51, 54, 55, 57 and 56
            // for each attendee.
            SciXBuffer.XBufAddInt(xBufId, 50 + 8, attendeeSize);
            for (int i = 0; i < attendeeSize; i++) {
                MeetingAttendee attended = attenderList.get(i);
                if (attended == null) {
                    LogApi.e("MeetingApi",
                                    "MeetingApi callVideoInstantConf : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufId);
                    return null;
                }
                addXBufString(xBufId, 50, attended.getName());
                addXBufString(xBufId, 51, attended.getNumber());
                addXBufString(xBufId, 54, attended.getSmsNumber());
                addXBufString(xBufId, 55, attended.getEmail());
                addXBufString(xBufId, 57, attended.getAccountId());
                SciXBuffer.XBufAddInt(xBufId, 56, attended.getRole());
            }
        }

        LogApi.d(logTag, "CallApi quickJoinVideoConf: xBufId is " + xBufId);

        if ((SciCall.callVideoInstantConf(number, 0, xBufId, dwCallId) != 0)) {
            LogApi.d(logTag, "CallApi quickJoinVideoConf: initiate video conference failed");
            session.setErrCode(1);
            SciXBuffer.XBufDelete(xBufId);
            return session;
        }
        SciXBuffer.XBufDelete(xBufId);

        scheduleRingDelay();
        prepareAudioRoute(true);
        acquireKeyguardWakeWifiLocks();

        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    // empty values are sent as a single blank
    private static void addXBufString(long xBufId, int key, String value)
    {
        String s = value;
        // Example: null or "" is written as " ", while "abc" is written unchanged.
        if (TextUtils.isEmpty(s)) {
            s = " ";
        }
        SciXBuffer.XBufAddStr(xBufId, key, s);
    }

    /*
     * 方法：设置结束呼叫时是否写入呼叫记录
     */
    protected static void setCallLogInsertSysDb(boolean callLogInsertSysDb)
    {
        // When false, updateCallSessionOnTerm writes no call log, neither to the system store nor
        // to the SDK store.
        _CallApi.callLogInsertSysDb = callLogInsertSysDb;
    }

    /*
     * 方法：获取结束呼叫时是否写入呼叫记录
     */
    protected static boolean isCallLogInsertSysDb()
    {
        return callLogInsertSysDb;
    }

    /*
     * 方法：设置来电时是否播放本地铃声和振动
     */
    protected static void setIsPlayIncomingRing(boolean isPlayIncomingRing)
    {
        // Read only by sciCallCbIncoming. It does not affect the call-wait tone for a second call.
        _CallApi.playIncomingRing = isPlayIncomingRing;

    }

    /*
     * 方法：来电时是否播放本地铃声和振动
     */
    protected static boolean isPlayIncomingRing()
    {
        return playIncomingRing;
    }

    /*
     * 方法：设置是否播放提示音
     */
    protected static void setIsPlayTone(boolean isPlayTone)
    {
        // Gates startRingTone, startVibrate, startRingback and the term tone. Stop calls still
        // run, and the call-wait tone is not affected.
        _CallApi.playTone = isPlayTone;
    }

    /*
     * 方法：是否播放提示音
     */
    protected static boolean isPlayTone()
    {
        return playTone;
    }

    /*
     * 方法： 是否支持唤醒锁功能
     */
    protected static void setSupWakeLock(boolean isSupWakeLock)
    {
        // When false, acquireKeyguardWakeWifiLocks takes nothing and sciCallCbTermed releases
        // nothing. Locks taken before the change stay held.
        supWakeLock = isSupWakeLock;
    }

    /*
     * 方法： 支持唤醒锁功能时，是否不解除键盘锁
     */
    protected static void setWakeWithoutUnLock(boolean withoutUnlock)
    {
        // Read when locks are taken and released. When true, the keyguard stays up and only the
        // wake and Wi-Fi locks are taken.
        wakeWithoutUnlock = withoutUnlock;
    }

    /*
     * 方法：设置 获取呼叫记录的方式
     */
    protected static void setIsUseSysCallLog(boolean isUseSysCallLog)
    {
        // Chooses between the system call log and the SDK log in updateCallSessionOnTerm.
        _CallApi.useSysCallLog = isUseSysCallLog;

        // Turning system logs off also registers loginStatusReceiver, so CallLogsProvider follows
        // the logged-in user. This needs the context set by initiateApi.
        if (!isUseSysCallLog) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(loginStatusReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        }
    }

    /**
     * Set by initiateApi and again by setIsUseSysCallLog(false). closeApi uses it to unregister.
     */
    private static LocalBroadcastManager localBroadcastManager;

    /*
     * 方法：获取设置是否使用系统数据库的值
     */
    protected static boolean getIsUseSysCallLog()
    {
        // Read by updateCallSessionOnTerm for each ended call.
        return useSysCallLog;
    }

    /*
     * 函数：createCallSession 生成createCallSession
     */
    private static CallSession createCallSession(String number,
                                                 int type,
                                                 int detailsType,
                                                 boolean isConf,
                                                 boolean isVersakey,
                                                 String Reserve)
    {
        String peerUri = null;

        // A number containing ':' is also stored as the peer URI. For example "sip:user@host"
        // keeps its URI, while "12345" leaves it null.
        if (null != number && number.contains(":")) {
            peerUri = number;
        }
        PeerInfo peer = new PeerInfo("", number, peerUri);
        // 0xff is the placeholder id until the engine assigns one. Callers replace it with
        // setSessionId after a successful dial.
        CallSession session = new CallSession(0, type, detailsType, peer, 0xff,
                        1, false, isConf, false, false, null);
        return session;
    }

    /*
     * 函数：recordCallSession
     */
    protected static void recordCallSession(CallSession session)
    {
        // The map is created here on first use, so every reader of callSessions must allow for
        // null before then.
        if (callSessions == null) {
            callSessions = new HashMap<Long, CallSession>();
        }

        if (session == null) {
            LogApi.d(logTag, "recordCallSession session param is null.");
            return;
        }

        // A session with an id already in the map replaces the earlier one.
        callSessions.put(session.getSessionId(), session);
    }

    /*
     * 函数：removeCallSession
     */
    protected static void removeCallSession(long sessionId)
    {
        // The placeholder id 0xff never names a recorded call, so it is ignored, as is a map that
        // does not exist yet.
        if (callSessions == null || 0xff == sessionId) {
            return;
        }
        callSessions.remove(sessionId);
    }

    /*
     * 函数：checkInitiateCallAbility 检查是否可以发起呼叫，失败时设置session错误码
     */
    private static int checkInitiateCallAbility(CallSession session)
    {
        if (session == null) {
            LogApi.d(logTag, "checkInitiateCallAbility session param is null.");
            return INITIATE_CALL_FAILED;
        }

        /* 处理CS/IMS呼叫互斥场景 */
        if (checkCsCallState && (!CSCallStateReceiver.isCSCallStateIdle())) {
            LogApi.d(logTag,
                            "CallApi checkInitiateCallAbility: CSCallStateReceiver"
                                            + " has a or more cs call " + "isCSCallStateIdle "
                                            + CSCallStateReceiver.isCSCallStateIdle());
            // Error code 3 marks a CS conflict. The CS check runs first, so when both problems
            // exist only -2 and code 3 are reported.
            session.setErrCode(3);
            return INITIATE_CALL_FAILED_CS_EXIST;
        }

        // check if connected to the server
        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.d(logTag, "CallApi checkInitiateCallAbility: Service is not connected to IMS");
            // Error code 2 means the server login status is anything other than 1.
            session.setErrCode(2);
            return INITIATE_CALL_FAILED_NOT_CONN_SERVER;
        }

        // Success leaves the session's error code untouched.
        return SUCCESSFUL;
    }

    /**
     * set audiomanager and save current system setting
     * 
     * @param speaker ,whether loud speaker
     */
    private static void prepareAudioRoute(boolean speaker)
    {
        // Saves the system audio settings first, so restoreAudioOnIdle can put them back when the
        // call ends.
        SciAudioManager.saveSysCfg(context);
        // For video the speaker is turned on only when Bluetooth is unavailable and no wired
        // headset is plugged in. Audio calls always start with the speaker off.
        if (speaker) {
            // bluetooth -- headphone -- loudspeaker
            if (!isBluetoothAvailable() && audioManager.isWiredHeadsetOn() == false)
                audioManager.setSpeakerphoneOn(true);
            else
                audioManager.setSpeakerphoneOn(false);
        }
        else {
            audioManager.setSpeakerphoneOn(false);
        }

        // Takes permanent voice-call focus with no listener. restoreAudioOnIdle abandons it with
        // the same null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    private static void scheduleRingDelay()
    {
        // An engine delay of 0, or an adapted model, posts no timer. Ringback then depends on
        // sciCallCbAlerting alone.
        int ringDelayTime = SciCall.getLocalRingDelayTime();
        if (!isAdaptedPhone() && 0 != ringDelayTime) {
            handler.postDelayed(ringCheckTask, ringDelayTime);
        }
    }

    /**
     * Places a plain video call. The steps are the ability check, zero-sized windows, the engine
     * dial, then the ringback timer, speaker route, locks and recording.
     */
    private static CallSession createVideoCallSession(String dialNumber,
                                                      long ctxSn,
                                                      long ctxLen,
                                                      long ctxVal,
                                                      long ctxExt,
                                                      long ctxSt,
                                                      long callid_place,
                                                      long callInfo,
                                                      long arenaNumber)
    {
        // Reset before the ability check, so a failed check still leaves the flag cleared.
        ringbackStarted = false;
        CallSession session = createCallSession(
                        dialNumber,
                        1,
                        5, false, false, null);
        if ((checkInitiateCallAbility(session) != 0)) {
            return session;
        }

        SciCall.VIDEO_WIN VideoShareParam;
        VideoShareParam = new SciCall.VIDEO_WIN();
        VideoShareParam.stRect = new SciCall.RECT();
        VideoShareParam.stRect.dwX = 0;
        VideoShareParam.stRect.dwY = 0;
        VideoShareParam.stRect.dwWidth = 0;
        VideoShareParam.stRect.dwHeight = 0;
        SciCall.VIDEO_WIN CameraParam;
        CameraParam = new SciCall.VIDEO_WIN();
        CameraParam.stRect = new SciCall.RECT();
        CameraParam.stRect.dwX = 0;
        CameraParam.stRect.dwY = 0;
        CameraParam.stRect.dwWidth = 0;
        CameraParam.stRect.dwHeight = 0;
        long[] dwCallId = { 0 };

        // A non-zero engine return gives error code 1 and the session is not recorded.
        if ((SciCall.video(dialNumber, 0, VideoShareParam, CameraParam, dwCallId) != 0)) {
            LogApi.d(logTag, "CallApi initiateVideoCall: initiate video call failed");
            session.setErrCode(1);
            return session;
        }
        LogApi.d(logTag, "initiateVideoCall isAdaptedPhone:" + isAdaptedPhone()
                        + "current device " + Build.MODEL);
        scheduleRingDelay();
        prepareAudioRoute(true);
        acquireKeyguardWakeWifiLocks();
        session.setSessionId(dwCallId[0]);
        recordCallSession(session);
        return session;
    }

    /**
     * Builds an engine window whose rectangle holds the given position and size.
     */
    private static SciCall.VIDEO_WIN createVideoWin(long x, long y, long width, long height)
    {
        SciCall.VIDEO_WIN win;
        win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = x;
        win.stRect.dwY = y;
        win.stRect.dwWidth = width;
        win.stRect.dwHeight = height;

        return win;
    }

    /**
     * Builds the same window as createVideoWin. acceptVideoCallX and acceptAddingVideoX use this
     * one for the remote side.
     */
    private static SciCall.VIDEO_WIN createVideoWinWithRect(long x, long y, long width, long height)
    {
        SciCall.VIDEO_WIN win;
        win = new SciCall.VIDEO_WIN();
        win.stRect = new SciCall.RECT();
        win.stRect.dwX = x;
        win.stRect.dwY = y;
        win.stRect.dwWidth = width;
        win.stRect.dwHeight = height;

        return win;
    }

    /**
     * Accept the incoming callSession,if it is video-call,with extended parameters
     * 
     * @param sessionId
     * @param extParas Headers
     */
    public static void acceptVideoCallWithExtParas(long sessionId, Intent extParas)
    {
        // Answers a video call with only the audio and video local IP and port (keys 0 to 3). With
        // null extras, the call is neither answered nor silenced.
        if (null != extParas) {
            // Audio extended parameters
            String currentAudioLocalIpAddress = extParas.getStringExtra("com.huawei.rcs.call.audio_local_ip");
            int currentAudioLocalPort = extParas.getIntExtra("com.huawei.rcs.call.audio_local_port", 0);

            // Video extended parameters
            String currentVideoLocalIpAddress = extParas.getStringExtra("com.huawei.rcs.call.video_local_ip");
            int currentVideoLocalPort = extParas.getIntExtra("com.huawei.rcs.call.video_local_port", 0);

            // The buffer is created here and deleted right after the answer, so its lifetime is
            // this method only.
            long bufId = SciXBuffer.XBufCreate("mExtParasBufID");
            SciXBuffer.XBufAddStr(bufId, 0, currentAudioLocalIpAddress);
            SciXBuffer.XBufAddUInt(bufId, 1, currentAudioLocalPort);
            SciXBuffer.XBufAddStr(bufId, 2, currentVideoLocalIpAddress);
            SciXBuffer.XBufAddUInt(bufId, 3, currentVideoLocalPort);

            stopRingTone();
            stopVibrate();

            // Ring and vibration stop just before the answer, as in acceptAudioCall.
            SciCall.videoAnswerWithExtParas(sessionId, 0, bufId);
            SciXBuffer.XBufDelete(bufId);
        }
        else {
            LogApi.d(logTag, "CallApi acceptVideoCallWithExtParas: extParas null");
        }
    }

    private static int getKernelAmount()
    {
        InputStreamReader ir = null;
        LineNumberReader input = null;
        // Starts at 1 because kernel_max holds the highest CPU index, not the count. For example,
        // 7 gives 8 cores. If reading fails, 1 is returned.
        int kNum = 1;
        try {
            // Runs cat through Runtime.exec and reads only the first line of its output.
            java.lang.Process p = Runtime.getRuntime()
                            .exec("cat /sys/devices/system/cpu/kernel_max");
            ir = new InputStreamReader(p.getInputStream());
            input = new LineNumberReader(ir);
            kNum += Integer.valueOf(input.readLine());
        }
        catch (IOException ex) {
            LogApi.d(logTag,
                            "CallApi getKernelAmount: failed to getKernelAmount, "
                                            + "use the default value: single kernel");
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (IOException e) {
                LogApi.d(logTag, "getKernelAmount:input close failed, error message:" + e.getMessage());
            }
        }
        return kNum;
    }

    private static int getCpuFrequency()
    {
        InputStreamReader ir = null;
        LineNumberReader input = null;
        // cpuinfo_max_freq is in kHz, so the fallback of 800000 means 800 MHz.
        int frNum = 800000;
        try {
            java.lang.Process p = Runtime.getRuntime()
                            .exec("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            ir = new InputStreamReader(p.getInputStream());
            input = new LineNumberReader(ir);
            // Any Exception, including a non-numeric line, leaves the fallback value in place.
            frNum = Integer.valueOf(input.readLine());
        }
        catch (Exception ex) {
            LogApi.d(logTag, "CallApi getCpuFrequency: failed to getCpuFrequency, "
                            + "use the default value: 800M");
        }
        finally {
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    LogApi.d(logTag, "CallApi getKernelAmount: failed" + " to close LineNumberReader.");
                }
            }
        }
        return frNum;
    }

    /**
     * Plays the incoming ring. The sound is chosen from the engine's alert-info type, audio is
     * routed to Bluetooth when present, and a looping player is started on the voice-call or ring
     * stream.
     */
    private static void startRingTone(long callSId)
    {
        // playTone false suppresses the ring even when playIncomingRing is on.
        if (true != playTone) {
            return;
        }

        // Stops any earlier ring so only one ring player exists.
        stopRingTone();
        // With a wired headset, in-call mode is set to match the voice-call stream chosen below.
        // Otherwise ringtone mode is set.
        audioManager.setMode(audioManager.isWiredHeadsetOn() ? AudioManager.MODE_IN_CALL
                        : AudioManager.MODE_RINGTONE);

        final String packageName = context.getPackageName();
        // Alert types 8 to 13 select pattern1 to pattern6, and any other type uses "ring". For
        // example, 10 gives pattern3.
        int alertId = SciCall.getAlertInfoType(callSId);
        String ringStr = "ring";
        if (8 == alertId) {
            ringStr = "pattern1";
        }
        else if (9 == alertId) {
            ringStr = "pattern2";
        }
        else if (10 == alertId) {
            ringStr = "pattern3";
        }
        else if (11 == alertId) {
            ringStr = "pattern4";
        }
        else if (12 == alertId) {
            ringStr = "pattern5";
        }
        else if (13 == alertId) {
            ringStr = "pattern6";
        }

        // A resource name missing from the package gives 0, and the ring is then skipped.
        int resid = context.getResources().getIdentifier(ringStr, "raw", packageName);

        // Below API 14 only the adapter state is checked. From API 14 a connected profile is
        // required, because getProfileConnectionState, used by isBluetoothConnected, exists only
        // from that level.
        if (Build.VERSION.SDK_INT < 14) {
            if (isBluetoothAvailable()) {
                LogApi.d(logTag, "startRingTone  Bluetooth is Available");
                turnBluetoothSco(true);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
        else {
            if (isBluetoothConnected()) {
                LogApi.d(logTag, "startRingTone  Bluetooth is Connected");
                turnBluetoothSco(true);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }

        if (0 != resid) {
            // The ring goes to the voice-call stream when Bluetooth or a wired headset is present,
            // and to the ring stream otherwise. The same API 14 split applies as above.
            int streamType = 0;
            if (Build.VERSION.SDK_INT < 14) {
                streamType = isBluetoothAvailable() || audioManager.isWiredHeadsetOn()
                                ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING;
            }
            else {
                streamType = isBluetoothConnected() || audioManager.isWiredHeadsetOn()
                                ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_RING;
            }
            // The player loops, set in createRingTonePlayer, until stopRingTone releases it.
            ringPlayer = createRingTonePlayer(context, resid, streamType);
            if (ringPlayer != null) {
                ringPlayer.start();
            }
        }
    }

    private static void stopRingTone()
    {
        // A playing ring is paused, stopped, released and cleared. A player that is not playing is
        // kept as it is.
        if (ringPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = ringPlayer.isPlaying();
            }
            catch (IllegalStateException exception) {
                // When isPlaying throws, the player is replaced by a new, unprepared one. That
                // player reports not playing, so it is kept.
                ringPlayer = null;
                ringPlayer = new MediaPlayer();
            }
            if (isPlaying) {
                ringPlayer.pause();
                ringPlayer.stop();
                ringPlayer.release();
                ringPlayer = null;
            }
        }
    }

    private static void startVibrate()
    {
        if (true != playTone) {
            return;
        }

        // The vibrator is fetched on each start, and any running pattern is cancelled first.
        vibrator = (Vibrator) (context.getSystemService(Context.VIBRATOR_SERVICE));
        stopVibrate();
        // The pattern {1000, 1000} waits 1 s, then vibrates 1 s. Repeat index 0 loops it until
        // stopVibrate.
        long[] patter = { 1000, 1000 };
        vibrator.vibrate(patter, 0);
    }

    private static void stopVibrate()
    {
        // Null until the first startVibrate, so earlier stops do nothing.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Plays the local ringback for an outgoing call. playTone false suppresses it, and a missing
     * ringback resource means silence.
     */
    private static void startRingback()
    {
        if (true != playTone) {
            return;
        }

        stopRingback();

        final String packageName = context.getPackageName();
        Resources resources = context.getResources();
        int resid = resources.getIdentifier("ringback", "raw", packageName);
        if (0 != resid) {
            // Two specific device models play the ringback on the system stream. All others use
            // the voice-call stream.
            if (Build.MODEL.equalsIgnoreCase("HTC X720d")
                            || Build.MODEL.equalsIgnoreCase("GH800")) {
                LogApi.d(logTag, "startRingbackTone creat system stream");
                ringbackPlayer = createRingTonePlayer(context, resid, AudioManager.STREAM_SYSTEM);
            }
            else {
                ringbackPlayer = createRingTonePlayer(context, resid, AudioManager.STREAM_VOICE_CALL);
            }
            if (ringbackPlayer != null) {
                ringbackPlayer.start();
            }
        }
    }

    /**
     * True for two specific device models. For them ringCheckTask is never posted or removed, and
     * alerting never starts a local ringback.
     */
    private static boolean isAdaptedPhone()
    {
        boolean special = false;

        if (Build.MODEL.equalsIgnoreCase("HTC X920e")
                        || Build.MODEL.equalsIgnoreCase("M030")) {
            special = true;
        }
        LogApi.d(logTag, "isAdaptedPhone currrent device is " + Build.MODEL + " isSpecialPhone "
                        + special);
        return special;
    }

    /**
     * Same stop pattern as stopRingTone, applied to the ringback player.
     */
    private static void stopRingback()
    {
        if (ringbackPlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = ringbackPlayer.isPlaying();
            }
            catch (IllegalStateException exception) {
                ringbackPlayer = null;
                ringbackPlayer = new MediaPlayer();
            }
            if (isPlaying) {
                ringbackPlayer.pause();
                ringbackPlayer.stop();
                ringbackPlayer.release();
                ringbackPlayer = null;
            }
        }
    }

    /**
     * Builds a looping, prepared MediaPlayer for a raw resource on the given stream. It returns
     * null on I/O, argument or security failures. Callers start it and later stop and release it.
     */
    private static MediaPlayer createRingTonePlayer(Context context, int resid, int streamType)
    {
        AssetFileDescriptor assetFileDescriptor = null;
        MediaPlayer mediaPlayer = null;
        try {
            // openRawResourceFd returns null for a compressed resource, and no player is made.
            assetFileDescriptor = context.getResources().openRawResourceFd(resid);
            if (assetFileDescriptor == null) {
                return null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                            assetFileDescriptor.getStartOffset(),
                            assetFileDescriptor.getLength());
            // The descriptor is closed once the player has taken its data. The finally block
            // closes it again on every path, including failures.
            assetFileDescriptor.close();
            mediaPlayer.setAudioStreamType(streamType);
            // Every tone made here loops, including term and call-wait tones. Those are ended by
            // their stop methods or delayed tasks.
            mediaPlayer.setLooping(true);
            // prepare is synchronous, so callers can start the player as soon as this method
            // returns.
            mediaPlayer.prepare();
            return mediaPlayer;
        }
        catch (IOException e) {

            // On I/O failure a player that was already created is stopped. An
            // IllegalStateException from stop is only logged.
            try {
                if (null != mediaPlayer) {
                    mediaPlayer.stop();
                }
            }
            catch (IllegalStateException e1) {
                LogApi.e(logTag, "createRingToneFromRaw IOException IllegalStateException " + e1);
            }
            LogApi.e(logTag, "createRingToneFromRaw IOException" + e);
            return null;
        }
        catch (IllegalArgumentException e) {
            LogApi.e(logTag, "createRingToneFromRaw IllegalArgumentException" + e);
            return null;
        }
        catch (SecurityException e) {
            LogApi.e(logTag, "createRingToneFromRaw SecurityException" + e);
            return null;
        }
        finally {
            // Runs on every path, including the early null return, which only happens when the
            // descriptor is null.
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                }
                catch (IOException e) {
                    LogApi.e(logTag, "createRingToneFromRaw IOException" + e);
                }
            }
        }

    }

    /**
     * Stops and releases without the isPlaying check used by the other stop methods. It is
     * package-private so other classes in this package can call it.
     */
    static void stopCallWaitTone()
    {
        if (callWaitPlayer != null) {
            callWaitPlayer.stop();
            callWaitPlayer.release();
            callWaitPlayer = null;
        }
    }

    /**
     * Package-private. Same stop pattern as stopRingTone, applied to the term tone.
     */
    static void stopTermTone()
    {
        if (termTonePlayer != null) {
            boolean isPlaying = false;
            try {
                isPlaying = termTonePlayer.isPlaying();
            }
            catch (IllegalStateException exception) {
                termTonePlayer = null;
                termTonePlayer = new MediaPlayer();
            }
            if (isPlaying) {
                termTonePlayer.pause();
                termTonePlayer.stop();
                termTonePlayer.release();
                termTonePlayer = null;
            }
        }
    }

    /**
     * Called from sciCallCbIncoming and the call initiators at setup time. A lock that already
     * exists is not created again.
     */
    private static void acquireKeyguardWakeWifiLocks()
    {
        if (!supWakeLock) { // 不支持WAKELock时，就不获取了
            LogApi.d(logTag, "acquireKeyguardWakeWifiLocks is not Support WakeLock");
            return;
        }

        LogApi.d(logTag,
                        "CallApi acquierKeybuardWakeWifiLocks: acquierKeybuardWakeWifiLocks"
                                        + " is called");

        // The keyguard is disabled only when wakeWithoutUnlock is off. sciCallCbTermed re-enables
        // it only when it holds this lock.
        // Locks still held for an earlier call are kept, so sciCallCbTermed releases them.
        if (!wakeWithoutUnlock && null == keyguardLock) {// 不wake without unlock时，才获取keyguardLock
            keyguardLock = ((KeyguardManager) (context.getSystemService(Context.KEYGUARD_SERVICE)))
                            .newKeyguardLock(logTag + " CallApi");
            keyguardLock.disableKeyguard();
        }

        // keep cpu and screen on and wake the screen
        if (null == wakeLock) {
            wakeLock = ((PowerManager) (context.getSystemService(Context.POWER_SERVICE))).newWakeLock(
                            PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            logTag + " CallApi");
            wakeLock.acquire();
        }

        // WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held.
        if (null == wifiLock) {
            wifiLock = ((WifiManager) (context.getSystemService(Context.WIFI_SERVICE))).createWifiLock(
                            WifiManager.WIFI_MODE_FULL,
                            logTag + " CallApi");
            wifiLock.acquire();
        }
    }

    /**
     * Finishes an ending call. It computes the duration for connected or held calls, marks the
     * session idle, auto-answers a waiting incoming call after a local hang-up, writes the call
     * log unless that is disabled or excluded, and broadcasts the change to idle.
     */
    private static void updateCallSessionOnTerm(long sessionId)
    {

        LogApi.d(logTag, "CallApi updateCallSessionOnTerm: " + "sessionId " + sessionId);
        CallSession session = callSessions.get(sessionId);
        if (session == null) {
            LogApi.d(logTag, "updateCallSessionOnTerm session is null.");
            return;
        }

        // The status before idle is kept for the final broadcast.
        int status = session.getStatus();
        int duration = 0;
        // A duration is computed only for connected (4) or hold (5). A call that ends while
        // ringing or alerting logs 0.
        if (session.getStatus() == 4
                        || session.getStatus() == 5) {
            duration = session.calcDuration();
        }
        session.setStatus(0);

        // answer a waiting incoming call when this one was not ended by the peer
        for (Iterator<Long> iterator = callSessions.keySet().iterator(); iterator.hasNext();) {
            CallSession idleSession = callSessions.get(iterator.next());
            // Example: the user hangs up call A while call B is incoming (2). B is accepted with 0
            // and set to answering (8), and sciCallCbTalking later reports it as coming from
            // incoming.
            if (idleSession.getStatus() == 2
                            && session.isTerminatedByPeer() == false) {
                idleSession.accept(0);
                idleSession.setStatus(8);
            }
        }

        // No log is written when the recorder is missing, logging is off, the SIP cause is 200, or
        // a three-party conference is established.
        if (CallLogRecorder.getInstance() != null && callLogInsertSysDb
                        && 200L != session.getSipCause()
                        && !ConferenceApi.isConferenceEstablished()) {
            String peer = session.getPeer().getNumber();
            String peer_uri = null;
            String peer_who_info = null;
            String peer_warr_info = null;

            // For incoming calls, the peer URI comes from SIP content slot 0 and is written back
            // to the peer. Slots 1 and 3 give the two extra info strings. Outgoing calls keep the
            // URI they were created with.
            if (session.isInComing()) {
                peer_uri = session.getSipContent(0);
                session.getPeer().setUri(peer_uri);

                peer_who_info = session.getSipContent(1);
                peer_warr_info = session.getSipContent(3);
            }
            else {
                peer_uri = session.getPeer().getUri();
            }

            // The number is cut to its user part. For example, "sip:1234@host" becomes "1234".
            if (peer.startsWith("sip:"))
                peer = peer.substring("sip:".length());
            if (peer.contains("@"))
                peer = peer.substring(0, peer.indexOf("@"));

            // 根据Multi-Device开关和SessionError Reason,
            // 决定本端Post到系统数据库之前是否直接drop掉当前session;
            boolean bShouldLog = true;
            // Config item 72 equal to "1" turns on the multi-device check below. Any other value
            // or null leaves logging on.
            String configRet = LoginApi.getConfig(
                            72,
                            Integer.MAX_VALUE);
            if (null != configRet && configRet.equals("1")) {
                LogApi.i(logTag, "updateCallSessionOnTerm support Multi-Dev, ReasonText : " + session.getReasonText());
                String reason = session.getReasonText();
                if (!TextUtils.isEmpty(reason)
                        && reason.contains("SCSCF released the session because of parallel fork")) {
                    LogApi.i(logTag, "updateCallSessionOnTerm the invitation has been accepted by another callee with the same account, SDK should not add a calllog");
                    bShouldLog = false;
                }
            }

            // Sessions for which isSpVideoCall is true are never logged. The system log gets no
            // URI or extra info, and the SDK log gets both.
            if (!session.isSpVideoCall() && bShouldLog) {
                // record end date
                if (getIsUseSysCallLog()) {
                    CallLogRecorder.getInstance().addSysCallLog(
                                    peer,
                                    session.getPeer().getName(),
                                    session.getDetailsType(),
                                    duration,
                                    session.getOccurDate());
                }
                else {
                    CallLogRecorder.getInstance().addCallLog(
                                    peer, session.getPeer().getName(),
                                    peer_uri,
                                    session.getDetailsType(), duration, session.getOccurDate(), peer_who_info, peer_warr_info);
                }
            }
        }

        // Broadcast last, with the status read before the change to idle given as the old status.
        broadcastStatusChanged(session, status, 0);
    }

    /* method: restore audio environment */
    static void restoreAudioOnIdle()
    {
        // Restores audio only when at most one engine call and no CS call remain. It saves and
        // clears the SDK audio settings, restores the system settings saved by prepareAudioRoute
        // or sciCallCbIncoming, then resets the mode, audio focus and speaker.
        if ((1 >= SciCall.getCallCount()) && (false == SciCall.existCSCall())) {
            // return previous saved system
            SciAudioManager.saveSdkCfg(context);
            SciAudioManager.clearSdkCfg(context);
            SciAudioManager.restoreSysCfg(context);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.abandonAudioFocus(null);
            LogApi.d(logTag, "exit RCS call set speaker phone off");
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * The central STATUS_CHANGED sender for calls. Besides old and new status it adds the
     * session's SIP cause, status code, reason and warning text. A null session sends nothing.
     */
    private static void broadcastStatusChanged(CallSession session, int oldStatus, int newStatus)
    {
        if (session == null) {
            LogApi.d(logTag, "error:CallApi sent CallStatusChangedBroadcast invalid sessionId.");
            return;
        }
        // Receivers get the session object with its updated status, together with the explicit old
        // and new values.
        Intent intent = new Intent("com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_status", oldStatus);
        intent.putExtra("new_status", newStatus);
        intent.putExtra("sip_cause", session.getSipCause());
        intent.putExtra("sip_status_code", session.getSipStatusCode());
        intent.putExtra("sip_reason_text", session.getReasonText());
        intent.putExtra("sip_warning_text", session.getWarningText());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        String newStatusName = "unknown";
        // The names are used only in the log line. Codes 0 to 8 are the status values used
        // throughout this class.
        switch (newStatus) {
        case 0:
            newStatusName = "idle";
            break;
        case 1:
            newStatusName = "outgoing";
            break;
        case 2:
            newStatusName = "incoming";
            break;
        case 3:
            newStatusName = "alerting";
            break;
        case 4:
            newStatusName = "connected";
            break;
        case 5:
            newStatusName = "hold";
            break;
        case 6:
            newStatusName = "held";
            break;
        case 7:
            newStatusName = "forwarded";
            break;
        case 8:
            newStatusName = "answering";
            break;
        default:
            break;
        }
        SciLog.logNty(logTag, "EVENT_CALL_STATUS_CHANGED: " + "call " + newStatusName + " ID:"
                        + session.getSessionId() + " oldStatus:" + oldStatus + " newStatus:" + newStatus
                        + "Sip StatusCode:" + session.getSipStatusCode() + "Sip ReasonText:"
                        + session.getReasonText() + " Sip WarningText:" + session.getWarningText());
    }

    /**
     * Unlike broadcastStatusChanged, this still broadcasts when the session is null and skips only
     * the log.
     */
    private static void broadcastTypeChanged(CallSession session, int oldType, int newType)
    {

        Intent intent = new Intent("com.huawei.rcs.call.TYPE_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        intent.putExtra("old_type", oldType);
        intent.putExtra("new_type", newType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (null == session) {
            LogApi.d(logTag, "CallApi sent CallTypeChangedBroadcast invalid sessionId.");
            return;
        }
        // Any type other than 1 is logged as audio.
        String newTypeName = newType == 1 ? "video" : "audio";
        SciLog.logNty(logTag, "EVENT_CALL_TYPE_CHANGED: switch to " + newTypeName + " ID: "
                        + session.getSessionId() + " oldType: " + oldType + " newType: " + newType);
    }

    /**
     * Broadcasts CAMERA_STARTED even with a null session. Both callbacks that call it return early
     * for unknown ids.
     */
    private static void broadcastCameraStarted(CallSession session)
    {

        Intent intent = new Intent("com.huawei.rcs.call.CAMERA_STARTED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        if (null == session) {
            LogApi.d(logTag, "CallApi sent CameraStartedBroadcast invalid sessionId.");
            return;
        }
        SciLog.logNty(logTag, "EVENT_CALL_CAMERA_STARTED: " + "camera started ID:"
                        + session.getSessionId());
    }

    /**
     * Mapping the engine's operate result code to the SA code
     *
     * @return
     */
    private static int mapScTerminatedCodeToSaNew(long ucCode)
    {
        // Narrower than mapScTerminatedCodeToSa: only 0, 1 and 2 are known, so 4 or 5 map to
        // NOT_AVAILABLE. It returns int for the hold and unhold result extras.
        int newCode = SESSION_TERMINATED_NOT_AVAILABLE;
        switch ((int) ucCode) {
        case 0:
            newCode = SESSION_TERMINATED_NORMAL;
            break;
        case 1:
            newCode = SESSION_TERMINATED_NOT_AVAILABLE;
            break;
        case 2:
            newCode = SESSION_TERMINATED_BUSY;
            break;
        default:
            LogApi.d(logTag,
                            "CallApi mapScTerminatedCodeToSaNew: mapScTerminatedCodeToSaNew,"
                                            + " Unknown code from SC");
        }
        return newCode;
    }

    private static long mapScTerminatedCodeToSa(long ucCode)
    {
        // Engine codes 0, 1, 2, 4 and 5 map to the SESSION_TERMINATED constants of the same value.
        // Code 3 and any unknown code map to NOT_AVAILABLE.
        long newCode = SESSION_TERMINATED_NOT_AVAILABLE;
        // The code is narrowed to int before matching, so only its low 32 bits count.
        switch ((int) ucCode) {
        case 0:
            newCode = SESSION_TERMINATED_NORMAL;
            break;
        case 1:
            newCode = SESSION_TERMINATED_NOT_AVAILABLE;
            break;
        case 2:
            newCode = SESSION_TERMINATED_BUSY;
            break;
        case 4:
            newCode = SESSION_TERMINATED_CAMERA_FAILED;
            break;
        case 5:
            newCode = SESSION_TERMINATED_USER_NOLICENSE;
            break;
        default:
            LogApi.d(logTag,
                            "CallApi mapScTerminatedCodeToSa: mapScTerminatedCodeToSa,"
                                            + " Unknown code from SC:" + ucCode);
        }
        return newCode;
    }

    private static long mapScResultCodeToSa(long ucCode)
    {
        // 0 maps to SUCCESSFUL. 1 and every unknown code map to FAILED.
        long newCode = FAILED;
        switch ((int) ucCode) {
        case 0:
            newCode = SUCCESSFUL;
            break;
        case 1:
            newCode = FAILED;
            break;
        default:
            LogApi.d(logTag,
                            "CallApi mapScResultCodeToSa: mapScResultCodeToSa,"
                                            + " Unknown code from SC");
        }
        return newCode;
    }

    // quality is reported as bad while IMS is not connected
    private static long mapScNetworkQualityToSa(long ucCode)
    {
        // Codes 0 to 3 pass through unchanged, and unknown codes become 1. Example: engine code 7
        // with IMS connected reports 1.
        long newCode;
        switch ((int) ucCode) {
        case 0:
            newCode = 0;
            break;
        case 1:
            newCode = 1;
            break;
        case 2:
            newCode = 2;
            break;
        case 3:
            newCode = 3;
            break;
        default:
            LogApi.d(logTag,
                            "CallApi mapScNetworkQualityToSa: mapScNetworkQualityToSa,"
                                            + " Unknown code from SC");
            newCode = 1;
            break;
        }
        // A disconnected IMS overrides any value with 2, including the pass-through value 3.
        if (!_LoginApi.isImsConnected()) {
            newCode = QOS_QUALITY_BAD;
        }
        return newCode;
    }

    /**
     * check whether bluetooth sco is supported
     * 
     * @return true or false
     */
    public static boolean isBluetoothSupported()
    {
        LogApi.d(logTag, "isBluetoothSupported.");
        // Build.VERSION.SDK is the API level as a string. FROYO is API 8, the level where
        // isBluetoothScoAvailableOffCall was added.
        final int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

        if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO) {
            // False until initiateApi sets audioManager.
            return audioManager == null ? false : audioManager.isBluetoothScoAvailableOffCall();
        }
        else {
            return false;
        }
    }

    /**
     * check if bluetooth is supported and enabled
     * 
     * @return true or false
     */
    public static boolean isBluetoothAvailable()
    {
        LogApi.d(logTag, "isBluetoothAvailable.");
        // SCO support alone is not enough: the default adapter must also exist and be enabled.
        if (!isBluetoothSupported()) {
            LogApi.d(logTag, "isBluetoothAvailable. !isBluetoothSupported ");
            return false;
        }
        // getDefaultAdapter returns null on devices without Bluetooth, which is treated as
        // unavailable.
        BluetoothAdapter bluetoothDefaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothDefaultAdapter == null ? false : bluetoothDefaultAdapter.isEnabled();
    }

    /**
     * check if a bluetooth device is connected
     * 
     * @return true or false
     */
    public static boolean isBluetoothConnected()
    {
        // Requires an available adapter before any profile is queried.
        if (!isBluetoothAvailable()) {
            LogApi.d(logTag, "isBluetoothConnected. !isBluetoothAvailable ");
            return false;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) {
            LogApi.d(logTag, "isBluetoothConnected. bluetoothAdapter == null ");
            return false;
        }

        // A connection on any of the A2DP, headset or health profiles counts as connected.
        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        return (a2dp == BluetoothProfile.STATE_CONNECTED)
                        || (headset == BluetoothProfile.STATE_CONNECTED)
                        || (health == BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * turn bluetooth sco on or off
     * 
     * @param on
     */
    public static void turnBluetoothSco(boolean on)
    {
        // Does nothing without an enabled adapter or before initiateApi sets audioManager.
        if (!isBluetoothAvailable()) {
            LogApi.d(logTag, "turnBluetoothSco. !isBluetoothAvailable");
            return;
        }
        if (audioManager == null) {
            return;
        }
        // Switching on sets the SCO flag before starting the SCO link. A NullPointerException from
        // startBluetoothSco is taken to mean no device is connected and is only logged.
        if (on == true) {
            LogApi.d(logTag, "turnBluetoothSco. set on");
            audioManager.setBluetoothScoOn(true);

            // Only the start call is guarded; the flag set just before stays on even if the start
            // fails.
            try {
                audioManager.startBluetoothSco();
            }
            catch (NullPointerException e) {
                LogApi.d(logTag, "startBluetoothSco() failed. no bluetooth device connected.");
            }
        }
        else {
            LogApi.d(logTag, "turnBluetoothSco. set off");
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * Passes the quality value to the engine and returns its result.
     */
    public static int setVideoQuality(int quality)
    {
        return SciCall.callSetVideoQuality(quality);
    }

    public static int getVideoQuality()
    {
        return SciCall.callGetVideoQuality();
    }

    /**
     * 
     * @return true:mAppVideoRender is GLES,false:mAppVideoRender is SEF
     */
    public static boolean isOpenGles()
    {
        // Read each time a renderer is created, so a change affects later views only.
        return openGles_;
    }

    /**
     * set up output mode
     * @param flag as input
     */
    public static void setOpenGles(boolean flag)
    {
        // Takes effect for renderers created after this call. createAssistantVideoView ignores it.
        openGles_ = flag;
    }

    public static int setRegion(
                                int type,
                                int x,
                                int y,
                                int width,
                                int height,
                                int mode)
    {
        // Passes the region and mode to the media engine unchanged.
        return SciMedia.setRegion(type, x, y, width, height, mode);
    }

    public static int setVisible(
                                 int mediatype,
                                 boolean visible)
    {
        // Shows or hides the given media type in the media engine.
        return SciMedia.setVisible(mediatype, visible);
    }

    public static int setKeepAlive(
                                   long duration)
    {
        // Passes the keep-alive duration to the engine.
        return SciCall.setKeepAlive(duration);
    }

    /**
     * Selects the input device in the media engine and returns its result.
     */
    public static int setStbInputDevice(int inputDevice)
    {
        return SciMedia.setStbInputDevice(inputDevice);
    }

    /**
     * set whether the CS call state is checked before initiating a call
     * 
     * @param check 是否检测CS呼叫状态
     */
    public static void setCheckCSCallState(boolean check)
    {
        // Applies to calls placed after this change.
        checkCsCallState = check;
    }

    /**
     * Asks the media engine whether H.265 hardware encoding is supported.
     */
    public static boolean isSuptH265HardEncode()
    {
        return SciMedia.isSuptH265HardEncode();
    }

    /**
     * Only sources 0 to 3 pass. For example, 3 is accepted, while 4 and -1 are rejected.
     */
    protected static boolean isAudioRecordSourceLegal(int src)
    {
        // DEFAULT, MIC, VOICE_UPLINK, VOICE_DOWNLINK
        if ((src == 1)
                || (src == 0)
                || (src == 2)
                || (src == 3))
        {
            return true;
        }
        return false;
    }

}
