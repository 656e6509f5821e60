/*
 * Connects an RCS SDK's login and audio-call APIs to the app's HuaweiCallback. Public methods
 * drive login, logout, dialing and in-call controls, and four local broadcast receivers registered
 * in init turn the SDK's login, invitation, call-status and QoS broadcasts into callback events.
 * All of them share mCurrentLoginState and a single active mCallSession, which the app knows by a
 * prefixed string id that is parsed back on each control call. A dial made before login is parked
 * in mPendingNumber and replayed when the login receiver sees a final status. During a call, a
 * polling thread or a bad QoS report can hand the call over through an ACTION_CALL intent. init
 * must run before broadcasts are expected, and deinit removes the receivers again.
 */
package org.cydera.sbt.sbtcaller.huawei;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

import java.util.Arrays;
import java.util.List;

import org.cydera.sbt.sbtcaller.data.SbtCallQuality;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.cydera.sbt.sbtcaller.data.SbtHuaweiLoginInfo;
import org.cydera.sbt.sbtcaller.data.SbtLoginError;
import org.cydera.sbt.sbtcaller.data.SbtLoginStatus;

public class HuaweiCallerHandler {

    private static final String TAG = "HuaweiCaller";

    public interface HuaweiCallback {

        SbtCallerState getCurrentState();

        void onLoginUpdated(SbtHuaweiLoginInfo loginInfo);

        void onCallStart(String id, String number);

        void onCallConnected(String id);

        /**
         * If this returns false, the invitation receiver terminates the session and does not adopt
         * it as the active call.
         */
        boolean onIncomingCall(String id, String number, String callerName, String peerNumber, boolean isVideo);

        void onCallFailed(String id, int errorCode);

        void onCallDisconnected(String id);

        void updateState();

        void onHandoverTriggered();
    }

    /**
     * Call ids are this prefix plus the SDK session id: session 42 becomes "huawei_42", and
     * getCallSessionId strips the prefix length to parse 42 back.
     */
    private static final String HUAWEI_CALL_ID_PREFIX = "huawei_";

    private Context mContext;
    private HuaweiCallback mHuaweiCallback;
    /**
     * The same instance is mutated in place and passed to every onLoginUpdated call.
     */
    private SbtHuaweiLoginInfo mCurrentLoginState = new SbtHuaweiLoginInfo();

    /**
     * Set by startCall when dialing is not yet allowed. While it is non-null, login skips its
     * logout-condition refusal and startCall dials at once.
     */
    private String mPendingNumber;
    /**
     * Volatile because the WifiSignalUpdater thread reads it through canStartHandover.
     */
    private volatile CallSession mCallSession;

    /**
     * Limits handover to one attempt per call. It is reset when the call goes idle or fails to
     * start.
     */
    private boolean isHandoverTriggered = false;
    /**
     * When true and Wi-Fi is up, checkLogoutCondition is false, so the session stays logged in
     * after calls. It also lets startCall dial without a LoggedIn status.
     */
    private boolean shouldKeepConnection = false;

    /**
     * RSSI in dBm at or below which the poller tries a handover: with the default -70, a reading
     * of -75 triggers and -65 does not.
     */
    private int mRssiHandoverLevel = -70;
    private WifiSignalUpdater mWifiSignalUpdater;

    /**
     * Bound to the looper of the constructing thread, so the handler must be built on a looper
     * thread. Handover requests from the poller are posted here.
     */
    private Handler mHandler = new Handler();

    public HuaweiCallerHandler(Context context, HuaweiCallback huaweiCallback) {
        mContext = context;
        mHuaweiCallback = huaweiCallback;
    }

    /**
     * Registers on the application context's LocalBroadcastManager, so only in-process broadcasts
     * sent by the SDK arrive.
     */
    public void init() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(mContext.getApplicationContext());
        localBroadcastManager.registerReceiver(mLoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        localBroadcastManager.registerReceiver(mCallInvitationReceiver,
                new IntentFilter("com.huawei.rcs.call.INVITATION"));
        localBroadcastManager.registerReceiver(mCallStatusChangedReceive,
                new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        localBroadcastManager.registerReceiver(mCallQosReportReceiver,
                new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));

        Log.d(TAG, "init");
    }

    public boolean hasActiveCall() {
        return mCallSession != null;
    }

    public void setShouldKeepConnection(boolean shouldKeepConnection) {
        this.shouldKeepConnection = shouldKeepConnection;
    }

    public void setRssiHandoverLevel(int level) {
        mRssiHandoverLevel = level;
    }

    /**
     * Only unregisters the receivers. It neither stops a running WifiSignalUpdater nor logs out.
     */
    public void deinit() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(mContext.getApplicationContext());
        localBroadcastManager.unregisterReceiver(mLoginStatusChangedReceiver);
        localBroadcastManager.unregisterReceiver(mCallInvitationReceiver);
        localBroadcastManager.unregisterReceiver(mCallStatusChangedReceive);
        localBroadcastManager.unregisterReceiver(mCallQosReportReceiver);

        Log.d(TAG, "deinit");
    }

    /**
     * Logs out when Wi-Fi is gone, the state is not already LoggedOut and no call is active. A
     * live call is left for the idle branch of the status receiver to handle.
     */
    public void updateWifiStatus() {
        if (!isWifiConnected()
                && mCurrentLoginState.getLoginStatus() != SbtLoginStatus.LoggedOut
                && mCallSession == null) {
            logout();
        }
    }

    /**
     * Returns false without contacting the SDK when no dial is pending and either keep-connection
     * is off or Wi-Fi is down. A pending dial bypasses that check.
     */
    public boolean login(String countryCode, String login, String password) {
        if (mPendingNumber == null && checkLogoutCondition()) {
            return false;
        }

        UserInfo user = new UserInfo();
        user.countryCode = countryCode;
        user.username = login;
        user.password = password;

        // The account is stored as the country code directly followed by the username, the same
        // string reported through setLogin below.
        CaasOmpCfg.setString(3, user.countryCode + user.username);
        CaasOmpCfg.setString(4, user.password);

        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = true;
        loginCfg.isRememberPassword = false;
        loginCfg.isVerified = true;

        LoginApi.login(user, loginCfg);

        // The status is set to LoggingIn right away. The login receiver later overwrites it from
        // the SDK's status broadcasts.
        mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggingIn);
        mCurrentLoginState.setLoginError(null);
        mCurrentLoginState.setLoginErrorRaw(-1);
        mCurrentLoginState.setLogin(countryCode + login);

        mHuaweiCallback.onLoginUpdated(mCurrentLoginState);

        Log.d(TAG, "login, login = " + countryCode + login);
        return true;
    }

    /**
     * The local state becomes LoggedOut immediately. A later logged-out broadcast then finds
     * LoggedOut already set and leaves the error fields null.
     */
    public void logout() {
        LoginApi.logout();

        mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggedOut);
        mCurrentLoginState.setLoginError(null);
        mCurrentLoginState.setLoginErrorRaw(-1);
        mCurrentLoginState.setLogin(null);

        mHuaweiCallback.onLoginUpdated(mCurrentLoginState);

        Log.d(TAG, "logout");
    }

    /**
     * Dials at once when keep-connection is on, when a pending number is being replayed, or when
     * logged in. Otherwise it only stores the number.
     */
    public void startCall(String number) {
        if (shouldKeepConnection || mPendingNumber != null
                || mCurrentLoginState.getLoginStatus() == SbtLoginStatus.LoggedIn) {
            // An existing session is reused rather than a second call being initiated.
            if (mCallSession == null) {
                mCallSession = CallApi.initiateAudioCall(number);
            }

            int errorCode = mCallSession.getErrCode();

            if (errorCode == CallSession.ERRCODE_OK) {
                // On success, any previous poller is told to stop and a fresh one is started for
                // this call.
                mHuaweiCallback.onCallStart(getCallId(mCallSession), number);
                if (mWifiSignalUpdater != null) {
                    mWifiSignalUpdater.setRunning(false);
                }
                mWifiSignalUpdater = new WifiSignalUpdater(mContext);
                mWifiSignalUpdater.start();
            } else {
                // On failure, the failed session is reported, the call state is cleared and the
                // user may be logged out, mirroring the idle branch of the status receiver.
                mHuaweiCallback.onCallFailed(getCallId(mCallSession), errorCode);
                mCallSession = null;
                isHandoverTriggered = false;
                if (checkLogoutCondition()) {
                    logout();
                }
            }

            Log.d(TAG, "startCall, number = " + number + "; errorCode = " + errorCode);
        } else {
            // Not logged in yet: remember the number until the login status changes
            mPendingNumber = number;
        }
    }

    /**
     * This is false only when keep-connection is on and Wi-Fi is connected. Turning either off
     * makes callers log out or refuse login.
     */
    private boolean checkLogoutCondition() {
        return !shouldKeepConnection || !isWifiConnected();
    }

    /**
     * Like answerCall, declineCall and sendDtmf, this does nothing when getSession finds no
     * session.
     */
    public void endCall(String id) {
        CallSession session = getSession(id);

        if (session != null) {
            session.terminate();
        }

        Log.d(TAG, "endCall, " + id);
    }

    public void answerCall(String id) {
        CallSession session = getSession(id);

        if (session != null) {
            session.accept(CallSession.TYPE_AUDIO);
        }

        Log.d(TAG, "answerCall, " + id);
    }

    public void declineCall(String id) {
        CallSession session = getSession(id);

        if (session != null) {
            session.terminate();
        }

        Log.d(TAG, "declineCall, " + id);
    }

    public void sendDtmf(String id, String dtmf) {
        CallSession session = getSession(id);

        if (session != null) {
            session.sendDtmf(dtmf);
        }

        Log.d(TAG, "sendDtmf, " + dtmf);
    }

    /**
     * This acts on the device audio route and does not depend on any call session.
     */
    public void setUseLoudspeaker(boolean on) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * mCallSession is read once into a local so the poller thread sees one consistent value. All
     * four conditions must hold: a feature-caps URI, an eligible SIM, no earlier handover and a
     * connected call.
     */
    private boolean canStartHandover() {
        CallSession session = mCallSession;
        if (session == null) {
            return false;
        }

        return !TextUtils.isEmpty(session.getFeatureCapsUri())
                && canUseHandover(mContext)
                && !isHandoverTriggered
                && session.getStatus() == CallSession.STATUS_CONNECTED;
    }

    /**
     * Also requires CALL_PHONE at runtime. The call is not terminated here; only the flag and the
     * callback record that the handover started.
     */
    public boolean startHandover() {
        if (canStartHandover()
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {

            String number = mCallSession.getFeatureCapsUri();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(number));
            // NEW_TASK is needed because mContext may not be an Activity.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager != null) {
                String packageName = null;
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(callIntent, 0);
                if (resolveInfos != null) {
                    // Pick the first dialer that is not Skype
                    for (ResolveInfo info : resolveInfos) {
                        if (info.activityInfo.packageName.contains("skype")) {
                            continue;
                        }
                        packageName = info.activityInfo.packageName;
                        break;
                    }
                }

                if (packageName != null) {
                    callIntent.setPackage(packageName);
                }
            }

            mContext.startActivity(callIntent);
            isHandoverTriggered = true;
            mHuaweiCallback.onHandoverTriggered();

            Log.d(TAG, "Handover started, number = " + number);

            return true;
        }

        return false;
    }

    /**
     * This does nothing when no call is active.
     */
    public void setMute(boolean mute) {
        if (mCallSession != null) {
            if (mute) {
                mCallSession.mute();
            } else {
                mCallSession.unMute();
            }
        }
    }

    /**
     * The id is parsed and looked up only when no session is active, and the result is then cached
     * as the active session. While a session exists, it is returned for any id. An id without a
     * numeric part after the prefix makes Long.parseLong throw NumberFormatException.
     */
    private CallSession getSession(String id) {
        if (mCallSession == null) {
            mCallSession = CallApi.getCallSessionById(getCallSessionId(id));
        }
        return mCallSession;
    }

    private boolean isWifiConnected() {
        return isWifiConnected(mContext);
    }

    /**
     * Returns false when the connectivity service or the Wi-Fi NetworkInfo is unavailable.
     */
    public static boolean isWifiConnected(Context context) {
        boolean stateConnected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnected()) {
                stateConnected = true;
            }
        }

        Log.d("HuaweiWifi", "state = " + stateConnected);

        return stateConnected;
    }

    /**
     * Returns true if any reported ABI contains "arm", which matches both armeabi-v7a and
     * arm64-v8a.
     */
    public static boolean canUseHuawei() {
        List<String> abiList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Arrays.asList(Build.SUPPORTED_ABIS)
                : Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2);

        for (String abi : abiList) {
            if (abi.contains("arm")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null-safe, and only checks the prefix, not that the rest is numeric.
     */
    public static boolean isHuaweiCall(String id) {
        return id != null && id.startsWith(HUAWEI_CALL_ID_PREFIX);
    }

    /**
     * Unlike getSession, this leaves mCallSession untouched.
     */
    public static CallSession getCallSessionById(String id) {
        return CallApi.getCallSessionById(getCallSessionId(id));
    }

    private static long getCallSessionId(String id) {
        return Long.parseLong(id.substring(HUAWEI_CALL_ID_PREFIX.length()));
    }

    private static String getCallId(CallSession session) {
        return HUAWEI_CALL_ID_PREFIX + session.getSessionId();
    }

    /**
     * Maps status 1 to LoggedIn, statuses 3 and 5 to LoggingIn, and statuses 0, 2 and 4 to
     * LoggedOut. Any other value, including a missing extra (-1), leaves the state unchanged, yet
     * the callback and the pending replay still run.
     */
    private BroadcastReceiver mLoginStatusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int loginStatus = intent.getIntExtra("new_status", -1);
            int loginError = intent.getIntExtra("reason", -1);

            Log.d(TAG, "mLoginStatusChangedReceiver, loginStatus = "
                    + loginStatus + "; loginError = " + loginError);

            switch (loginStatus) {
                case 0:
                    // The reason is recorded only on a change into LoggedOut, so an earlier error
                    // is not overwritten by a repeat broadcast.
                    if (mCurrentLoginState.getLoginStatus() != SbtLoginStatus.LoggedOut) {
                        mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggedOut);
                        mCurrentLoginState.setLoginError(SbtLoginError.getErrorFromInt(loginError));
                        mCurrentLoginState.setLoginErrorRaw(loginError);
                    }
                    break;

                case 1:
                    mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggedIn);
                    mCurrentLoginState.setLoginError(null);
                    mCurrentLoginState.setLoginErrorRaw(-1);
                    break;

                case 2:
                    if (mCurrentLoginState.getLoginStatus() != SbtLoginStatus.LoggedOut) {
                        mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggedOut);
                        mCurrentLoginState.setLoginError(SbtLoginError.getErrorFromInt(loginError));
                        mCurrentLoginState.setLoginErrorRaw(loginError);
                    }
                    break;

                case 3:
                    mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggingIn);
                    mCurrentLoginState.setLoginError(null);
                    mCurrentLoginState.setLoginErrorRaw(-1);
                    break;

                case 4:
                    if (mCurrentLoginState.getLoginStatus() != SbtLoginStatus.LoggedOut) {
                        mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggedOut);
                        mCurrentLoginState.setLoginError(SbtLoginError.getErrorFromInt(loginError));
                        mCurrentLoginState.setLoginErrorRaw(loginError);
                    }
                    break;

                case 5:
                    mCurrentLoginState.setLoginStatus(SbtLoginStatus.LoggingIn);
                    mCurrentLoginState.setLoginError(null);
                    mCurrentLoginState.setLoginErrorRaw(-1);
                    break;
            }

            mHuaweiCallback.onLoginUpdated(mCurrentLoginState);

            switch (mCurrentLoginState.getLoginStatus()) {
                case LoggedIn:
                case LoggedOut:
                    // mPendingNumber is cleared only after startCall returns, so startCall still
                    // sees it non-null and dials even on LoggedOut. Any failure then arrives
                    // through onCallFailed.
                    if (mPendingNumber != null) {
                        startCall(mPendingNumber);
                        mPendingNumber = null;
                    }
                    break;
                case LoggingIn:
                default:
                    break;
            }
        }
    };

    /**
     * Video-share invitations are ignored. Other calls are always offered as audio, with isVideo
     * false.
     */
    private final BroadcastReceiver mCallInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent callInvitAction) {
            final CallSession session = (CallSession) callInvitAction
                    .getSerializableExtra("call_session");

            if (session.getType() == CallSession.TYPE_VIDEO_SHARE) {
                return;
            }

            Log.d(TAG, "mCallInvitationReceiver, number = "
                    + session.getPeer().getNumber());

            boolean isVideo = false;
            // When the peer has no number, its name is shown instead. The raw, possibly empty
            // number is still passed as peerNumber.
            String from = session.getPeer().getNumber();
            if (from == null || from.length() == 0) {
                from = session.getPeer().getName();
            }

            if (!mHuaweiCallback.onIncomingCall(getCallId(session),
                    from, from, session.getPeer().getNumber(), isVideo)) {
                session.terminate();

                return;
            }

            mCallSession = session;

            // An existing poller is reused by setting its running flag; otherwise a new one is
            // started.
            if (mWifiSignalUpdater != null) {
                mWifiSignalUpdater.setRunning(true);
            } else {
                mWifiSignalUpdater = new WifiSignalUpdater(mContext);
                mWifiSignalUpdater.start();
            }
        }
    };

    /**
     * Broadcasts for any session other than the active one are dropped, so events from a declined
     * invitation never reach the callback.
     */
    private BroadcastReceiver mCallStatusChangedReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent callStatusAction) {
            CallSession session = (CallSession) callStatusAction
                    .getSerializableExtra("call_session");

            if (mCallSession == null || !mCallSession.equals(session)) {
                return;
            }

            int callStatus = callStatusAction.getIntExtra("new_status", 0);
            // The SIP cause arrives as a long and is narrowed to int for onCallFailed.
            int sipCause = (int) callStatusAction.getLongExtra("sip_cause", 0);

            Log.d(TAG, "mCallStatusChangedReceive, callSession = "
                    + session.getSessionId() + "; callStatus = " + callStatus);

            switch (callStatus) {
                case CallSession.STATUS_CONNECTED:
                    mHuaweiCallback.onCallConnected(getCallId(session));
                    break;

                // Idle means the call has ended: any non-zero SIP cause is reported as a failure,
                // and zero as a normal disconnect. The session, poller and handover flag are then
                // cleared, and the user is logged out when the logout condition holds.
                case CallSession.STATUS_IDLE:
                    String callId = getCallId(session);
                    if (sipCause != 0) {
                        mHuaweiCallback.onCallFailed(callId, sipCause);
                    } else {
                        mHuaweiCallback.onCallDisconnected(callId);
                    }
                    mCallSession = null;

                    if (mWifiSignalUpdater != null) {
                        mWifiSignalUpdater.setRunning(false);
                        mWifiSignalUpdater = null;
                    }

                    if (checkLogoutCondition()) {
                        logout();
                    }

                    isHandoverTriggered = false;
                    break;
            }
        }
    };

    /**
     * Updates the call quality held by the app state. A missing QoS extra counts as Normal.
     */
    private BroadcastReceiver mCallQosReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent callQosAction) {
            CallSession session = (CallSession) callQosAction
                    .getSerializableExtra("call_session");
            if (mCallSession == null || !mCallSession.equals(session)) {
                return;
            }

            int callQualityLevel = callQosAction.getIntExtra("call_qos", CallApi.QOS_QUALITY_NORMAL);

            switch (callQualityLevel) {
                case CallApi.QOS_QUALITY_GOOD:
                    mHuaweiCallback.getCurrentState().getCallInfo().setQuality(SbtCallQuality.Good);
                    Log.d(TAG, "Network quality: Good");
                    break;
                case CallApi.QOS_QUALITY_NORMAL:
                    mHuaweiCallback.getCurrentState().getCallInfo().setQuality(SbtCallQuality.Normal);
                    Log.d(TAG, "Network quality: Normal");
                    break;
                case CallApi.QOS_QUALITY_BAD:
                    mHuaweiCallback.getCurrentState().getCallInfo().setQuality(SbtCallQuality.Bad);
                    Log.d(TAG, "Network quality: Bad");

                    // A bad report also attempts a handover, subject to the same checks as the
                    // poller.
                    startHandover();
                    break;
            }

            // Runs for every report from the active session, including unrecognised levels.
            mHuaweiCallback.updateState();
        }
    };

    /**
     * Polls the Wi-Fi connection during a call. When there is no connection info, or the RSSI is
     * at or below mRssiHandoverLevel, it posts a handover and ends the thread. The 500 ms sleep
     * happens only on the above-threshold branch, and setRunning(false) stops the loop at its next
     * check, never by interrupt.
     */
    private class WifiSignalUpdater extends Thread {

        private final WifiManager mWifiManager;

        private volatile boolean isRunning = true;

        private WifiSignalUpdater(Context context) {
            mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        public void setRunning(boolean running) {
            isRunning = running;
        }

        @Override
        public void run() {
            while (isRunning) {
                WifiInfo info = mWifiManager.getConnectionInfo();

                if (info == null) {
                    if (canStartHandover()) {
                        triggerHandover();

                        return;
                    }
                    continue;
                }

                int rssi = info.getRssi();

                Log.d(TAG, "Wifi RSSI signal = " + rssi);

                if (rssi <= mRssiHandoverLevel) {
                    if (canStartHandover()) {
                        triggerHandover();

                        return;
                    }
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Posts startHandover to mHandler so the activity start and the callback run on that
         * thread, where canStartHandover is checked again.
         */
        private void triggerHandover() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startHandover();
                }
            });
        }
    }

    /**
     * Handover needs READ_PHONE_STATE, and the method returns false before getSubscriberId is
     * called if that permission is missing. A null subscriber id, as with no SIM, also yields
     * false.
     */
    @SuppressLint("HardwareIds")
    public static boolean canUseHandover(Context context) {
        TelephonyManager telephonyManager
                = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        String subscriberId = telephonyManager.getSubscriberId();

        Log.d(TAG, "imsi = " + subscriberId);

        // Handover is allowed only for these IMSI prefixes
        if (subscriberId != null
                && (subscriberId.startsWith("25020")
                || subscriberId.startsWith("25050")
                || subscriberId.startsWith("25007")
                || subscriberId.startsWith("24007"))) {
            return true;
        }

        return false;
    }
}
