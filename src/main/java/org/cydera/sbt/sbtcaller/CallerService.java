/*
 * Runs as a long-lived Android service that owns the calling state for two VoIP stacks, the
 * MelbeVexClient and a HuaweiCallerHandler, and turns intents carrying a CallerCommand into calls
 * on them. Callers start it through startService with a "command" extra. onStartCommand first
 * makes sure a connection or auto-login is under way, then dispatches the command through
 * handleCommand. Both stacks report back through the callback methods, which all mutate the single
 * SbtCallerState in mCurrentState and publish it through sendUpdate. Credentials, login tokens and
 * settings live in shared preferences and are reloaded in onCreate, while the ringtone and
 * vibration started by an incoming call run until that call connects or disconnects.
 */
package org.cydera.sbt.sbtcaller;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garveren.R;
import com.garveren.app.BuildConfig;
import com.dalnoria.melbevex.MelbeVexCallback;
import com.dalnoria.melbevex.MelbeVexClient;

import java.net.InetAddress;
import java.security.AccessControlException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cydera.sbt.sbtcaller.data.SbtCallData;
import org.cydera.sbt.sbtcaller.data.SbtCallError;
import org.cydera.sbt.sbtcaller.data.SbtCallInfo;
import org.cydera.sbt.sbtcaller.data.SbtCallStatus;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.cydera.sbt.sbtcaller.data.SbtCallerType;
import org.cydera.sbt.sbtcaller.data.SbtConnectionError;
import org.cydera.sbt.sbtcaller.data.SbtConnectionInfo;
import org.cydera.sbt.sbtcaller.data.SbtConnectionStatus;
import org.cydera.sbt.sbtcaller.data.SbtHuaweiLoginInfo;
import org.cydera.sbt.sbtcaller.data.SbtLoginError;
import org.cydera.sbt.sbtcaller.data.SbtLoginInfo;
import org.cydera.sbt.sbtcaller.data.SbtLoginStatus;
import org.cydera.sbt.sbtcaller.huawei.HuaweiCallerHandler;
import org.cydera.sbt.sbtcaller.huawei.HuaweiGPS;
import org.cydera.sbt.utils.SbtPreferenceManager;

/**
 * Implements both callback interfaces so that this one instance can be handed to
 * MelbeVexClient.setCallback and to the HuaweiCallerHandler constructor, and every event from
 * either stack lands on the same mCurrentState.
 */
public class CallerService extends Service implements MelbeVexCallback, HuaweiCallerHandler.HuaweiCallback {

    /**
     * Checked in onStartCommand: with Normal the service returns START_STICKY, so if the system
     * kills it, it is recreated with a null intent that takes the plain runAutoLogin path.
     */
    public static final CallerServiceType ServiceType = CallerServiceType.Normal;

    /**
     * Preference keys for one token set that saveLoginTokens always writes together and
     * handleLogin removes together when the login changes; both expiries are counted in seconds
     * from the millisecond stamp stored under LoginTokenRefreshTime.
     */
    public static final String LoginTokenAccessToken = "MelbeVexRefreshToken.AccessToken";
    public static final String LoginTokenAccessExpire = "MelbeVexRefreshToken.AccessExpire";
    public static final String LoginTokenRefreshToken = "MelbeVexRefreshToken.RefreshToken";
    public static final String LoginTokenRefreshExpire = "MelbeVexRefreshToken.RefreshExpire";
    public static final String LoginTokenRefreshTime = "MelbeVexRefreshToken.RefreshTime";

    /**
     * Setting keys written by the SetSettings command and read back in onCreate, so the
     * HuaweiCallerHandler gets the same values after the service is recreated.
     */
    public static final String SettingsWifiIncomingCalls = "SettingsWifiIncomingCalls";
    public static final String SettingsRssiHandoverLevel = "SettingsRssiHandoverLevel";

    public static final String IsApplicationOnScreenKey = "isApplicationOnScreen";

    /**
     * Serves both as the foreground notification id and as the PendingIntent request code, so
     * every startForeground call here replaces the same notification rather than adding a new one.
     */
    private static final int sWifiCallingNotificationId = 32256;
    /**
     * Static, so the current Huawei account outlives a single service instance in the same
     * process; handleHuaweiLogin compares incoming credentials against these, and
     * HandlePushMessage matches the push receiver number against country code plus login.
     */
    private static String sHuaweiCurrentCountryCode = "";
    private static String sHuaweiCurrentLogin = "";
    private static String sHuaweiCurrentPassword = "";
    /**
     * Must be set through setMainActivityClass before sendUpdate(true) or getWifiNotification
     * runs, because both build their intents from it.
     */
    protected static Class sMainActivityClass;
    private MelbeVexClient mClient;
    private SharedPreferences mPreferences;
    /**
     * The one mutable state object serialized into every broadcast and handed out live to
     * HuaweiCallerHandler through getCurrentState; runAutoLogin replaces it with a fresh instance
     * when the device goes offline.
     */
    private SbtCallerState mCurrentState = new SbtCallerState();
    private String mCurrentLogin;
    private String mCurrentPassword;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Set by handleLogin when the account changes while logged in, and consumed once by
     * onConnectionClosed to reconnect, so the next connection logs in with the new credentials.
     */
    private boolean mNeedReconnect = false;
    private Vibrator mDefaultVibrator;
    private MediaPlayer mDefaultRingtonePlayer;
    private Handler mHandler;
    private HuaweiCallerHandler mHuaweiCallerHandler;

    public static void setMainActivityClass(Class mainActivityClass) {
        sMainActivityClass = mainActivityClass;
    }

    /**
     * On Android O and later this uses startForegroundService, which requires the service to call
     * startForeground soon after; onStartCommand does so under the same checkForegroundCondition
     * test. On older versions an IllegalStateException from startService is reported to
     * Crashlytics instead of being thrown to the caller.
     */
    public static void startService(Context context, Intent intent) {
        if (checkForegroundCondition()) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler built with no arguments binds to the looper of the thread running onCreate, so
        // the one-second state repeats and the delayed Huawei logins posted on it run on that
        // thread.
        mHandler = new Handler();

        // If MelbeVexClient.instance() throws AccessControlException, mClient stays null and the
        // service keeps running for the Huawei stack alone; that is why most MelbeVex calls below
        // are wrapped in null checks.
        if (mClient == null) {
            try {
                mClient = MelbeVexClient.instance();
                mClient.setAndroidContext(this);
                mClient.setCallback(this);
            } catch (AccessControlException ex) {
                mClient = null;
            }
        }

        // In a release build the service cannot come up without the Huawei handler, because the
        // else branch throws there; only debug builds may run with mHuaweiCallerHandler left null.
        if (mHuaweiCallerHandler == null) {
            if (HuaweiCallerHandler.canUseHuawei()) {
                mHuaweiCallerHandler = new HuaweiCallerHandler(this, this);
                mHuaweiCallerHandler.init();
                HuaweiGPS.getInstance(this).registerListener();
            } else {
                if (!BuildConfig.DEBUG) {
                    throw new RuntimeException("Can't use Huawei on release build.");
                }
            }
        }

        mDefaultVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Both fields are still null the first time onCreate runs, so this branch always executes
        // and is the only place mPreferences is assigned; every later preference read or write
        // depends on it.
        if (TextUtils.isEmpty(mCurrentLogin) || TextUtils.isEmpty(mCurrentPassword)) {
            mPreferences = SbtPreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mCurrentLogin = mPreferences.getString("login", "");
            mCurrentPassword = mPreferences.getString("password", "");
            sHuaweiCurrentCountryCode = mPreferences.getString("huaweiCountryCode", "");
            sHuaweiCurrentLogin = mPreferences.getString("huaweiLogin", "");
            sHuaweiCurrentPassword = mPreferences.getString("huaweiPassword", "");
            if (mHuaweiCallerHandler != null) {
                mHuaweiCallerHandler.setShouldKeepConnection(mPreferences.getBoolean(SettingsWifiIncomingCalls, false));
                // The RSSI level is pushed to the handler only when a value was saved, which
                // leaves the handler's own default in place otherwise; because of the contains
                // check, the -70 fallback is never actually used.
                if (mPreferences.contains(SettingsRssiHandoverLevel)) {
                    mHuaweiCallerHandler.setRssiHandoverLevel(mPreferences.getInt(SettingsRssiHandoverLevel, -70));
                }
            }
        }

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending one-second sendUpdate repeat and any delayed Huawei login retry, so
        // none of them runs against a destroyed service.
        mHandler.removeCallbacksAndMessages(null);
        if (mHuaweiCallerHandler != null) {
            mHuaweiCallerHandler.deinit();
        }
        if (mDefaultRingtonePlayer != null) {
            mDefaultRingtonePlayer.release();
            mDefaultRingtonePlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground is entered under the same condition that made startService use
        // startForegroundService, meeting the platform's requirement for every start on O and
        // later, even for commands that need no notification.
        boolean checkForegroundCondition = checkForegroundCondition();

        boolean isForegroundStarted = false;
        if (checkForegroundCondition) {
            isForegroundStarted = true;
            startForeground(sWifiCallingNotificationId, getWifiNotification());
        }

        // Intents without a command, including the null intent delivered after a sticky restart,
        // only trigger auto-login.
        if ((intent != null) && intent.hasExtra("command")) {
            CallerCommand command = (CallerCommand) intent.getSerializableExtra("command");

            // Reconnecting before dispatch means a command that arrives while disconnected first
            // starts a connection; runAutoLogin marks the state Connecting synchronously, so the
            // later handleLogin check for Connected does not fire a premature login.
            if ((mCurrentState.getConnectionInfo().getConnectionStatus() == SbtConnectionStatus.NotConnected) && isInternetAvailable(this)) {
                runAutoLogin();
            }

            handleCommand(intent, command);
        } else {
            runAutoLogin();
        }

        // The foreground notification is removed again when no call is in progress; the Huawei
        // incoming-call callback re-enters foreground itself, and the Huawei disconnect callback
        // leaves it.
        if (isForegroundStarted && mCurrentState.getCallInfo().getCallStatus() == SbtCallStatus.Null) {
            stopForeground(true);
        }
        return ServiceType != CallerServiceType.Normal ? START_NOT_STICKY : START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static boolean checkForegroundCondition() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Online: starts a MelbeVex connection only from NotConnected and marks it Connecting at once,
     * so repeated commands do not open a second connection, and then tries the Huawei auto-login
     * as well. Offline: closes the client, discards all state and stops the service, so the next
     * start begins from a clean SbtCallerState.
     */
    private void runAutoLogin() {
        if (isInternetAvailable(this)) {
            SbtConnectionInfo info = mCurrentState.getConnectionInfo();
            if (info.getConnectionStatus() == SbtConnectionStatus.NotConnected) {
                if (mClient != null) {
                    mClient.connect(false, Collections.singletonList("voip.carrier.example"), null);
                }
                info.setConnectionStatus(SbtConnectionStatus.Connecting);
                info.setConnectionError(null);
            }
            huaweiAutoLogin();
        } else {
            if (mClient != null) {
                mClient.closeConnection();
            }
            mCurrentState = new SbtCallerState();
            stopSelf();
        }
    }

    /**
     * Schedules one Huawei login retry after a logout, unless the logout reason is one of the five
     * listed ones, in which case retrying stops until something else calls huaweiAutoLogin or
     * handleHuaweiLogin. Clearing the handler cancels any earlier retry, so at most one is
     * pending, but it also cancels the sendUpdate repeat, which is why that repeat is reposted
     * when a call is in progress. HuaweiLoginFrequent waits 60000 ms, and every other reason waits
     * 5000 ms.
     */
    private void huaweiAutoLoginWithDelay() {
        if (isInternetAvailable(this)) {
            SbtLoginError loggedOutReason = mCurrentState.getHuaweiLoginInfo().getLoginError();
            if (loggedOutReason == SbtLoginError.HuaweiReachMaxInstanceAmount ||
                    loggedOutReason == SbtLoginError.HuaweiForceLogout ||
                    loggedOutReason == SbtLoginError.HuaweiSrvForceLogout ||
                    loggedOutReason == SbtLoginError.HuaweiUnregUser ||
                    loggedOutReason == SbtLoginError.HuaweiAuthFailed) {
                return;
            }
            mHandler.removeCallbacksAndMessages(null);
            if (mCurrentState.getCallInfo().getCallStatus() != SbtCallStatus.Null) {
                mHandler.postDelayed(mSendUpdateRunnable, 1000);
            }
            if (loggedOutReason == SbtLoginError.HuaweiLoginFrequent) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        huaweiAutoLogin();
                    }
                }, 60000);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        huaweiAutoLogin();
                    }
                }, 5000);
            }
        }
    }

    /**
     * Reuses the stored static credentials and acts only from LoggedOut, so it can be called
     * freely from pushes, settings and network changes without disturbing a login that is already
     * in progress or finished.
     */
    private void huaweiAutoLogin() {
        if (mCurrentState.getHuaweiLoginInfo().getLoginStatus() == SbtLoginStatus.LoggedOut) {
            handleHuaweiLogin(sHuaweiCurrentCountryCode, sHuaweiCurrentLogin, sHuaweiCurrentPassword);
        }
    }

    private void handleCommand(Intent intent, CallerCommand command) {
        switch (command) {
            case Login:
                String login = intent.getStringExtra("login");
                String pass = intent.getStringExtra("password");
                handleLogin(login, pass, true);
                break;
            case LoginHuawei:
                String countryCode = intent.getStringExtra("countryCode");
                String loginHuawei = intent.getStringExtra("login");
                String passHuawei = intent.getStringExtra("password");
                handleHuaweiLogin(countryCode, loginHuawei, passHuawei);
                break;
            case StartCall:
                String number = intent.getStringExtra("number");
                // A missing "headers" extra yields null, which selects the client overloads
                // without headers here and in the answer, decline and end cases.
                HashMap<String, String> headers = (HashMap) intent.getSerializableExtra("headers");
                handleStartCall(number, headers);
                // After a successful createCall the status is Outgoing rather than Null, so this
                // update also starts the one-second repeat; if createCall returned null, the state
                // is unchanged and no repeat starts.
                sendUpdate(false);
                break;
            case StartCallHuawei:
                String phoneNumber = intent.getStringExtra("number");
                if (mHuaweiCallerHandler != null) {
                    mHuaweiCallerHandler.startCall(phoneNumber);
                    if (mCurrentState.getHuaweiLoginInfo().getLoginStatus() == SbtLoginStatus.LoggedOut) {
                        handleHuaweiLogin(sHuaweiCurrentCountryCode, sHuaweiCurrentLogin, sHuaweiCurrentPassword);
                    }
                }
                break;
            case AnswerCall:
                String callIdAnswer = intent.getStringExtra("callId");
                HashMap<String, String> headersAnswer = (HashMap) intent.getSerializableExtra("headers");
                // The call id alone decides which stack gets the command; ids not recognised by
                // HuaweiCallerHandler.isHuaweiCall go to the MelbeVex client.
                if (HuaweiCallerHandler.isHuaweiCall(callIdAnswer)) {
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.answerCall(callIdAnswer);
                    }
                } else {
                    if (headersAnswer == null) {
                        if (mClient != null) {
                            mClient.answerCall(callIdAnswer);
                        }
                    } else {
                        if (mClient != null) {
                            mClient.answerCall(callIdAnswer, null, headersAnswer);
                        }
                    }
                }
                break;
            case DeclineCall:
                String callIdDecline = intent.getStringExtra("callId");
                HashMap<String, String> headersDecline = (HashMap) intent.getSerializableExtra("headers");
                if (HuaweiCallerHandler.isHuaweiCall(callIdDecline)) {
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.declineCall(callIdDecline);
                    }
                } else {
                    if (headersDecline == null) {
                        if (mClient != null) {
                            mClient.declineCall(callIdDecline);
                        }
                    } else {
                        if (mClient != null) {
                            mClient.declineCall(callIdDecline, headersDecline);
                        }
                    }
                }
                // A decline clears the call locally right away instead of waiting for a disconnect
                // callback, and because the status is now Null, sendUpdate stops the repeat.
                mCurrentState.setCallInfo(new SbtCallInfo());
                sendUpdate(false);
                break;
            case EndCall:
                String callIdEnd = intent.getStringExtra("callId");
                HashMap<String, String> headersEnd = (HashMap) intent.getSerializableExtra("headers");
                // Ending a call does not change local state; the call is cleared only when the
                // matching onCallDisconnected callback arrives.
                if (HuaweiCallerHandler.isHuaweiCall(callIdEnd)) {
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.endCall(callIdEnd);
                    }
                } else {
                    if (headersEnd == null) {
                        if (mClient != null) {
                            mClient.disconnectCall(callIdEnd);
                        }
                    } else {
                        if (mClient != null) {
                            mClient.disconnectCall(callIdEnd, headersEnd);
                        }
                    }

                }
                break;
            case SendDtmf:
                String callIdDtmf = intent.getStringExtra("callId");
                String dtmf = intent.getStringExtra("dtmf");
                // DTMF is forwarded only for Huawei call ids; any other id is ignored.
                if (HuaweiCallerHandler.isHuaweiCall(callIdDtmf)) {
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.sendDtmf(callIdDtmf, dtmf);
                    }
                }
                break;
            case GetState:
                sendUpdate(false);
                break;
            case SetMute:
                boolean isMute = intent.getBooleanExtra("isMute", false);
                setMute(isMute);
                break;
            case SetUseLoudspeaker:
                boolean isUseLoudspeaker = intent.getBooleanExtra("isUseLoudspeaker", false);
                setUseLoudspeaker(isUseLoudspeaker);
                break;
            case HandleFirebaseId:
                // The same token is registered with the client for pushes and broadcast locally so
                // the app side receives it as well.
                String token = FirebaseInstanceId.getInstance().getToken();
                if (mClient != null) {
                    mClient.registerForPushNotifications(token);
                }
                sendFirebaseToken(token);
                break;
            case HandlePushMessage:
                HashMap<String, String> payload = (HashMap<String, String>) intent.getSerializableExtra("data");
                // MelbeVex pushes go straight to the client. A Huawei incoming-call push triggers
                // auto-login only if its receiver_number equals the country code concatenated with
                // the login, for example "1" plus "5550100" must equal "15550100"; pushes for any
                // other account are ignored.
                if (payload.containsKey("melbevex")) {
                    if (mClient != null) {
                        mClient.handlePushNotification(payload);
                    }
                } else {
                    if (payload.containsKey("huawei_incoming_call")) {
                        if (TextUtils.equals(payload.get("receiver_number"), sHuaweiCurrentCountryCode + sHuaweiCurrentLogin)) {
                            huaweiAutoLogin();
                        }
                    }
                }
                break;
            case StartHandover:
                // Handover uses the call id from the current state rather than an intent extra, so
                // it applies only to the call this service is tracking.
                String currentCallId = mCurrentState.getCallInfo().getCallID();
                if (HuaweiCallerHandler.isHuaweiCall(currentCallId)) {
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.startHandover();
                    }
                }
                break;
            case SetSettings:
                if (intent.hasExtra("wifiIncomingCalls")) {
                    // Turning incoming Wi-Fi calls on logs in right away; turning it off logs out
                    // only when the handler reports no active call, so a live call is never cut by
                    // this setting.
                    boolean shouldKeepConnection = intent.getBooleanExtra("wifiIncomingCalls", false);
                    mPreferences.edit().putBoolean(SettingsWifiIncomingCalls, shouldKeepConnection).apply();
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.setShouldKeepConnection(shouldKeepConnection);
                        if (shouldKeepConnection) {
                            huaweiAutoLogin();
                        } else {
                            if (!mHuaweiCallerHandler.hasActiveCall()) {
                                mHuaweiCallerHandler.logout();
                            }
                        }
                    }
                }
                if (intent.hasExtra("wifiRssiHandoverLevel")) {
                    // Because hasExtra is checked first, the -70 default is never used; the
                    // persisted value is restored in onCreate.
                    int rssiHandoverLevel = intent.getIntExtra("wifiRssiHandoverLevel", -70);
                    mPreferences.edit().putInt(SettingsRssiHandoverLevel, rssiHandoverLevel).apply();
                    if (mHuaweiCallerHandler != null) {
                        mHuaweiCallerHandler.setRssiHandoverLevel(rssiHandoverLevel);
                    }
                }
                break;
            case UpdateInternetStatus:
                if (mHuaweiCallerHandler != null) {
                    mHuaweiCallerHandler.updateWifiStatus();
                }
                // After the handler re-reads the Wi-Fi status, a logged-out account gets another
                // login attempt with the stored credentials.
                huaweiAutoLogin();
                break;
            default:
                break;
        }

        Log.d("caller_service", "command = " + command);
    }

    /**
     * If an account is already logged in or logging in, identical credentials return early, and
     * different ones log the old account out first. The new values are then stored in the statics
     * and preferences before login, so a later huaweiAutoLogin retries the same account. If any of
     * the three values is empty, they are stored but no login is started.
     */
    private void handleHuaweiLogin(String countryCode, String login, String password) {
        if (mHuaweiCallerHandler != null) {
            if (mCurrentState.getHuaweiLoginInfo().getLoginStatus() != SbtLoginStatus.LoggedOut) {
                if (!(TextUtils.equals(sHuaweiCurrentCountryCode, countryCode) &&
                        TextUtils.equals(sHuaweiCurrentLogin, login) &&
                        TextUtils.equals(sHuaweiCurrentPassword, password))) {
                    mHuaweiCallerHandler.logout();
                } else {
                    //should not handle login if account's not changed
                    return;
                }
            }
            sHuaweiCurrentCountryCode = countryCode;
            sHuaweiCurrentLogin = login;
            sHuaweiCurrentPassword = password;
            mPreferences.edit()
                    .putString("huaweiCountryCode", countryCode)
                    .putString("huaweiLogin", login)
                    .putString("huaweiPassword", password)
                    .apply();

            if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(login) && !TextUtils.isEmpty(password)) {
                mHuaweiCallerHandler.login(countryCode, login, password);
            }
        }
    }

    /**
     * Records the flag in the state as well as in both stacks, because the disconnect callbacks
     * read it from the state to decide whether to switch the loudspeaker back off.
     */
    private void setUseLoudspeaker(boolean isUseLoudspeaker) {
        mCurrentState.setUseLoudspeaker(isUseLoudspeaker);
        if (mClient != null) {
            mClient.setUseLoudspeaker(isUseLoudspeaker);
        }
        if (mHuaweiCallerHandler != null) {
            mHuaweiCallerHandler.setUseLoudspeaker(isUseLoudspeaker);
        }
    }

    /**
     * Like setUseLoudspeaker, this keeps the state flag in step with both stacks so that a
     * disconnect can reset mute.
     */
    private void setMute(boolean isMute) {
        mCurrentState.setMute(isMute);
        if (mClient != null) {
            mClient.setMute(isMute);
        }
        if (mHuaweiCallerHandler != null) {
            mHuaweiCallerHandler.setMute(isMute);
        }
    }

    /**
     * Compares the elapsed milliseconds since the stored refresh stamp against the expiry in
     * seconds. For example, a stamp of 1000000, an expiry of 3600 and a current time of 4000000
     * gives 3000000 < 3600000, so the token is valid; at 4700000 it is not. With no stamp stored,
     * the elapsed time runs from 0 and is effectively always too large.
     */
    private boolean isTokenValid(long expire) {
        return System.currentTimeMillis() - mPreferences.getLong(LoginTokenRefreshTime, 0) < expire * 1000;
    }

    /**
     * Tries the access token first, then falls back to the refresh token; LoggingIn is set before
     * the client call so the next update shows it. Returns false when there is no client or both
     * tokens have lapsed, which makes onConnectionSuccessful fall back to a password login.
     */
    private boolean loginWithToken() {
        if (mClient != null) {
            long accessTokenExpire = mPreferences.getLong(LoginTokenAccessExpire, 0);
            if (isTokenValid(accessTokenExpire)) {
                setLogInState();
                mClient.loginUsingAccessToken(mCurrentLogin, mPreferences.getString(LoginTokenAccessToken, ""));
                return true;
            }
            long refreshTokenExpire = mPreferences.getLong(LoginTokenRefreshExpire, 0);
            if (isTokenValid(refreshTokenExpire)) {
                setLogInState();
                mClient.refreshToken(mCurrentLogin, mPreferences.getString(LoginTokenRefreshToken, ""));
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the whole login info object, so a display name or error from the previous attempt
     * is discarded.
     */
    private void setLogInState() {
        SbtLoginInfo loginInfo = new SbtLoginInfo();
        loginInfo.setLogin(mCurrentLogin);
        loginInfo.setLoginError(null);
        loginInfo.setLoginStatus(SbtLoginStatus.LoggingIn);
        mCurrentState.setLoginInfo(loginInfo);
    }

    /**
     * A different login invalidates the saved tokens, which belong to the old account, and if that
     * account is not logged out, the connection is closed. onConnectionClosed then reconnects
     * through mNeedReconnect, and onConnectionSuccessful, now without tokens, calls back here with
     * the new credentials. Without a disconnect, a password login starts only when connected and
     * logged out; otherwise onConnectionSuccessful performs it later.
     */
    private void handleLogin(String login, String password, boolean shouldRemember) {

        boolean needDisconnect = false;
        if (!TextUtils.equals(login, mCurrentLogin)) {
            mPreferences.edit()
                    .remove(LoginTokenRefreshTime)
                    .remove(LoginTokenAccessExpire)
                    .remove(LoginTokenRefreshExpire)
                    .remove(LoginTokenAccessToken)
                    .remove(LoginTokenRefreshToken)
                    .apply();
            if (mCurrentState.getLoginInfo().getLoginStatus() != SbtLoginStatus.LoggedOut) {
                needDisconnect = true;
            }
        }

        mCurrentLogin = login;
        mCurrentPassword = password;

        // Only the Login command passes true; internal re-logins from the callbacks pass false and
        // do not rewrite the stored credentials.
        if (shouldRemember) {
            mPreferences.edit()
                    .putString("login", mCurrentLogin)
                    .putString("password", mCurrentPassword)
                    .apply();
        }

        if (mClient == null) {
            return;
        }
        if (needDisconnect) {
            mNeedReconnect = true;
            mClient.closeConnection();
        } else {
            if (TextUtils.isEmpty(mCurrentLogin) || TextUtils.isEmpty(mCurrentPassword)) {
                return;
            }
            if (mCurrentState.getConnectionInfo().getConnectionStatus() == SbtConnectionStatus.Connected) {
                if (mCurrentState.getLoginInfo().getLoginStatus() == SbtLoginStatus.LoggedOut) {
                    mClient.login(mCurrentLogin, mCurrentPassword);
                    setLogInState();
                    sendUpdate(false);
                }
            }
        }
    }

    private void handleStartCall(String number, HashMap<String, String> headers) {
        if (mClient == null) {
            return;
        }
        // A null call id means the client did not create the call; nothing is started and the
        // state is left untouched.
        String callID = mClient.createCall(number, false, null);
        if (callID != null) {
            if (headers == null) {
                mClient.startCall(callID);
            } else {
                mClient.startCall(callID, headers);
            }

            SbtCallInfo callInfo = new SbtCallInfo();
            callInfo.setCallStatus(SbtCallStatus.Outgoing);
            callInfo.setCallID(callID);
            callInfo.setCallerType(SbtCallerType.MelbeVex);
            callInfo.setPhone(number);
            callInfo.setHeaders(headers);
            mCurrentState.setCallInfo(callInfo);
        }
    }

    /**
     * Incoming calls use showActivity to bring the main activity up with the state attached; every
     * other update is a local broadcast on the caller action. Either way, the pending repeat is
     * removed and, while a call status is not Null, reposted for one second later, so at most one
     * repeat is ever queued and the loop ends once the status returns to Null.
     */
    private void sendUpdate(boolean showActivity) {
        if (showActivity) {
            Intent intent = new Intent(CallerService.this, sMainActivityClass);
            intent.putExtra("state", mCurrentState);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent("com.garveren.ACTION_CALLER_LOCAL");
            intent.putExtra("state", mCurrentState);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        mHandler.removeCallbacks(mSendUpdateRunnable);
        if (mCurrentState.getCallInfo().getCallStatus() != SbtCallStatus.Null) {
            mHandler.postDelayed(mSendUpdateRunnable, 1000);
        }
    }

    /**
     * Kept as a single instance so that removeCallbacks in sendUpdate can find and cancel the
     * previously posted repeat.
     */
    private Runnable mSendUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            sendUpdate(false);
        }
    };

    private Notification getWifiNotification() {
        Intent notificationIntent = new Intent(this, sMainActivityClass);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("sbt_push", "1");
        notificationIntent.putExtra("url", "sberbanktelecom://scene/contacts");
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // the notification always carries the current extras.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, sWifiCallingNotificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Built on the "SystemSilent" channel id and marked ongoing, so the user cannot swipe it
        // away while the service is in foreground.
        Notification notification = new NotificationCompat.Builder(this, "SystemSilent")
                .setSmallIcon(R.drawable.wifi_calling_statusbar_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendingNotificationIntent)
                .setContentTitle("Доступны Wi-Fi звонки")
                .setContentText("Нажмите, чтобы выбрать номер")
                .setOngoing(true)
                .build();

        // On API 21 and later, the framework view with id "right_icon" is looked up by name in the
        // android package and hidden in every RemoteViews the notification carries; if the lookup
        // returns 0, the notification is left as built.
        if (Build.VERSION.SDK_INT >= 21) {
            int rightIconId = getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (rightIconId != 0) {
                if (notification.contentView != null) {
                    notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
            }
        }

        return notification;
    }

    private void sendMissedCall(SbtCallInfo callInfo) {
        Intent intent = new Intent("com.garveren.ACTION_CALLER_LOCAL");
        // The direction flag is true when the passed call info is Incoming, which is always the
        // case for the two incoming-call callbacks that call this method; the time is the moment
        // of the broadcast.
        SbtCallData callData = new SbtCallData(callInfo.getCallID(), (callInfo.getCallStatus() == SbtCallStatus.Incoming), callInfo.getDisplayName(), System.currentTimeMillis(), 0, false);
        intent.putExtra("missed_info", callData);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void sendFirebaseToken(String token) {
        Intent intent = new Intent("com.garveren.ACTION_CALLER_LOCAL");
        intent.putExtra("token", token);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void saveLoginTokens(LoginTokens tokens) {
        // Stamps the current time next to both expiries, which isTokenValid reads as seconds
        // counted from this stamp.
        mPreferences.edit()
                .putLong(LoginTokenRefreshTime, System.currentTimeMillis())
                .putLong(LoginTokenAccessExpire, tokens.getAccessTokenTimeExpired())
                .putLong(LoginTokenRefreshExpire, tokens.getRefreshTokenTimeExpired())
                .putString(LoginTokenAccessToken, tokens.getAccessToken())
                .putString(LoginTokenRefreshToken, tokens.getRefreshToken())
                .apply();
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so auto-login can start before
        // the connection is fully up.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    // MelbeVex callbacks

    @Override
    public void onConnectionSuccessful(InetAddress inetAddress) {
        mCurrentState.getConnectionInfo().setConnectionStatus(SbtConnectionStatus.Connected);
        if (!loginWithToken()) {
            handleLogin(mCurrentLogin, mCurrentPassword, false);
        }
        Log.d("caller_service", "onConnectionSuccessful");
    }

    @Override
    public void onConnectionClosed() {
        // Any close wipes login and call info; if handleLogin asked for a reconnect, the flag is
        // cleared first so that it fires only once.
        mCurrentState.getConnectionInfo().setConnectionStatus(SbtConnectionStatus.NotConnected);
        mCurrentState.setLoginInfo(new SbtLoginInfo());
        mCurrentState.setCallInfo(new SbtCallInfo());
        sendUpdate(false);

        if (mNeedReconnect) {
            mNeedReconnect = false;
            runAutoLogin();
        }
        Log.d("caller_service", "onConnectionClosed");
    }

    @Override
    public void onConnectionFailedWithError(int code, String reason) {
        mCurrentState.getConnectionInfo().setConnectionStatus(SbtConnectionStatus.NotConnected);
        mCurrentState.getConnectionInfo().setConnectionError(SbtConnectionError.OtherError);
        sendUpdate(false);

        Log.d("caller_service", "onConnectionFailedWithError, reason = " + reason);
    }

    @Override
    public void onLoginSuccessful(String displayName, LoginTokens loginTokens) {
        // Updates the login info that setLogInState installed, keeping its login name, and
        // registers the current push token with the client after every successful login.
        saveLoginTokens(loginTokens);
        mClient.registerForPushNotifications(FirebaseInstanceId.getInstance().getToken());
        SbtLoginInfo loginInfo = mCurrentState.getLoginInfo();
        loginInfo.setDisplayName(displayName);
        loginInfo.setLoginStatus(SbtLoginStatus.LoggedIn);
        sendUpdate(false);

        Log.d("caller_service", "onLoginSuccessful, displayName = " + displayName);
    }

    @Override
    public void onLoginFailed(MelbeVexClient.LoginFailureReason loginFailureReason) {
        // TOKEN_EXPIRED falls back to a password login and returns without an update; since the
        // status was just set to LoggedOut, handleLogin's logged-out check passes. Reasons not
        // listed leave the previous error in place.
        SbtLoginInfo loginInfo = mCurrentState.getLoginInfo();
        loginInfo.setLoginStatus(SbtLoginStatus.LoggedOut);
        switch (loginFailureReason) {
            case ACCOUNT_FROZEN:
                loginInfo.setLoginError(SbtLoginError.AccountFrozen);
                break;
            case INTERNAL_ERROR:
                loginInfo.setLoginError(SbtLoginError.InternalError);
                break;
            case INVALID_PASSWORD:
                loginInfo.setLoginError(SbtLoginError.WrongPass);
                break;
            case INVALID_USERNAME:
                loginInfo.setLoginError(SbtLoginError.WrongLogin);
                break;
            case TOKEN_EXPIRED:
                handleLogin(mCurrentLogin, mCurrentPassword, false);
                return;
        }
        sendUpdate(false);

        Log.d("caller_service", "onLoginFailed, loginFailureReason = " + loginFailureReason);
    }

    @Override
    public void onRefreshTokenFailed(Integer code) {
        mCurrentState.getLoginInfo().setLoginStatus(SbtLoginStatus.LoggedOut);
        handleLogin(mCurrentLogin, mCurrentPassword, false);
    }

    @Override
    public void onRefreshTokenSuccess(LoginTokens loginTokens) {
        saveLoginTokens(loginTokens);
        loginWithToken();
    }

    @Override
    public void onIncomingCall(String callId, String from, String displayName, boolean isVideo, Map<String, String> headers) {
        Log.d("caller_service", "onIncomingCall, callId = " + callId + ", from = " + from + ", displayName = " + displayName);

        SbtCallInfo sbtCallInfo = new SbtCallInfo();
        sbtCallInfo.setCallStatus(SbtCallStatus.Incoming);
        sbtCallInfo.setCallID(callId);
        sbtCallInfo.setCallerType(SbtCallerType.MelbeVex);
        sbtCallInfo.setFrom(from);
        sbtCallInfo.setDisplayName(displayName);
        sbtCallInfo.setVideoCall(isVideo);
        sbtCallInfo.setHeaders(convertMap(headers));

        // Only one call is tracked at a time: a second incoming call while any call is in progress
        // is broadcast as missed and declined with its own headers.
        if (mCurrentState.getCallInfo().getCallStatus() != SbtCallStatus.Null) {
            sendMissedCall(sbtCallInfo);
            mClient.declineCall(callId, headers);
        } else {
            mCurrentState.setCallInfo(sbtCallInfo);

            sendUpdate(true);

            // In normal ringer mode, the looping ringtone and vibration both run; in any other
            // mode, vibration runs only if checkVibrationIsOn allows it.
            if (checkRingerIsOn(this)) {
                mDefaultRingtonePlayer = getRingtonePlayer();
                mDefaultRingtonePlayer.setLooping(true);
                mDefaultRingtonePlayer.start();
                mDefaultVibrator.vibrate(getVibratePattern(), 0);
            } else {
                if (checkVibrationIsOn(this)) {
                    mDefaultVibrator.vibrate(getVibratePattern(), 0);
                }
            }
        }
    }

    private static long[] getVibratePattern() {
        // Used with repeat index 0: start at once, vibrate 2000 ms, pause 1000 ms, then loop from
        // the start until cancel is called.
        return new long[]{0, 2000, 1000};
    }

    @Override
    public void onCallConnected(String callId, Map<String, String> headers) {
        SbtCallInfo callInfo = mCurrentState.getCallInfo();
        callInfo.setCallID(callId);
        callInfo.setHeaders(convertMap(headers));
        callInfo.setCallStatus(SbtCallStatus.Connected);
        sendUpdate(false);

        if (mDefaultRingtonePlayer != null) {
            if (mDefaultRingtonePlayer.isPlaying()) {
                mDefaultRingtonePlayer.stop();
                mDefaultRingtonePlayer.release();
                mDefaultRingtonePlayer = null;
            }
        }
        mDefaultVibrator.cancel();

        Log.d("caller_service", "onCallConnected, callId = " + callId);
    }

    @Override
    public void onCallDisconnected(String callId, Map<String, String> headers, boolean answeredElsewhere) {
        // The call is cleared only when the ids match, so the disconnect of a call that was
        // declined as busy does not wipe the call in progress; mute and loudspeaker are still
        // reset either way.
        if (TextUtils.equals(mCurrentState.getCallInfo().getCallID(), callId)) {
            mCurrentState.setCallInfo(new SbtCallInfo());
        }
        if (mCurrentState.isMute()) {
            setMute(false);
        }
        if (mCurrentState.isUseLoudspeaker()) {
            setUseLoudspeaker(false);
        }
        sendUpdate(false);

        if (mDefaultRingtonePlayer != null) {
            if (mDefaultRingtonePlayer.isPlaying()) {
                mDefaultRingtonePlayer.stop();
                mDefaultRingtonePlayer.release();
                mDefaultRingtonePlayer = null;
            }
        }
        mDefaultVibrator.cancel();

        Log.d("caller_service", "onCallDisconnected, callId = " + callId);
    }

    @Override
    public void onCallFailed(String callId, int errorCode, String reason, Map<String, String> headers) {
        SbtCallInfo callInfo = mCurrentState.getCallInfo();
        // Keeps the call's other fields for the receiver but sets the status to Null, so this
        // update is the last one the repeat sends for the call.
        callInfo.setCallStatus(SbtCallStatus.Null);
        callInfo.setCallError(SbtCallError.getErrorByCodeId(errorCode));
        sendUpdate(false);

        Log.d("caller_service", "onCallFailed, callId = " + callId + ", code = " + errorCode + ", reason = " + reason);
    }

    @Override
    public void onCallRinging(String callId, Map<String, String> headers) {
        // Ringing changes no state; it only republishes it.
        Log.d("caller_service", "onCallRinging, callId = " + callId);
        sendUpdate(false);
    }

    @Override
    public void onCallAudioStarted(String callId) {
        // Audio start marks the MelbeVex call Active, which is the status the Huawei stack sets
        // directly on connect.
        SbtCallInfo callInfo = mCurrentState.getCallInfo();
        callInfo.setCallID(callId);
        callInfo.setCallStatus(SbtCallStatus.Active);
        sendUpdate(false);

        Log.d("caller_service", "onCallAudioStarted, callId = " + callId);
    }

    @Override
    public void onMessageReceivedInCall(String callId, String text) {

    }

    @Override
    public void onNetStatsReceived(String callId, NetworkInfo networkInfo) {

    }

    @Override
    public void onOneTimeKeyGenerated(String key) {

    }

    @Override
    public void onSIPInfoReceivedInCall(String callId, String type, String content, Map<String, String> headers) {

    }

    /**
     * Only normal ringer mode counts as on; vibrate, silent and any other mode return false.
     */
    public static boolean checkRingerIsOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return true;
            case AudioManager.RINGER_MODE_VIBRATE:
                return false;
        }
        return false;
    }


    public static boolean checkVibrationIsOn(Context context) {
        // vibrate mode, or vibration while ringing enabled in system settings
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The system setting is read with a default of 0, so a device without the setting is
        // treated as having vibration while ringing turned off.
        return am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || 1 == Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0);
    }

    /**
     * Returns null for null, returns the same instance when it is already a HashMap, and otherwise
     * copies the entries into a new HashMap, so headers are always stored as the HashMap type that
     * handleStartCall also passes.
     */
    public static HashMap<String, String> convertMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        if (map instanceof HashMap) {
            return (HashMap<String, String>) map;
        }
        HashMap<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            newMap.put(entry.getKey(), entry.getValue());
        }
        return newMap;
    }

    // Huawei callbacks

    @Override
    public boolean onIncomingCall(String callID, String phoneNumber, String callerName, String peerNumber, boolean isVideoCall) {
        Log.d("caller_service", "onHuaweiIncomingCall, callId = " + callID + ", from = " + phoneNumber + ", displayName = " + callerName);

        SbtCallInfo sbtCallInfo = new SbtCallInfo();
        sbtCallInfo.setCallStatus(SbtCallStatus.Incoming);
        sbtCallInfo.setCallID(callID);
        sbtCallInfo.setCallerType(SbtCallerType.Huawei);
        sbtCallInfo.setFrom(phoneNumber);
        sbtCallInfo.setDisplayName(callerName);
        sbtCallInfo.setVideoCall(isVideoCall);

        // Returns false after broadcasting a missed call when another call is in progress, and
        // true after taking the call into the state.
        if (mCurrentState.getCallInfo().getCallStatus() != SbtCallStatus.Null) {
            sendMissedCall(sbtCallInfo);
            return false;
        } else {
            mCurrentState.setCallInfo(sbtCallInfo);

            // Re-enters foreground because onStartCommand leaves it when there is no call; the
            // Huawei onCallDisconnected leaves it again.
            startForeground(sWifiCallingNotificationId, getWifiNotification());
            sendUpdate(true);
            if (checkRingerIsOn(this)) {
                mDefaultRingtonePlayer = getRingtonePlayer();
                mDefaultRingtonePlayer.setLooping(true);
                mDefaultRingtonePlayer.start();
                mDefaultVibrator.vibrate(getVibratePattern(), 0);
            } else {
                if (checkVibrationIsOn(this)) {
                    mDefaultVibrator.vibrate(getVibratePattern(), 0);
                }
            }
            return true;
        }
    }

    private MediaPlayer getRingtonePlayer() {
        // Falls back to the bundled ring resource when the system default ringtone cannot be
        // opened.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.ring);
        }
        return mediaPlayer;
    }

    @Override
    public void onCallStart(String callID, String phoneNumber) {
        SbtCallInfo sbtCallInfo = new SbtCallInfo();
        sbtCallInfo.setCallerType(SbtCallerType.Huawei);
        sbtCallInfo.setCallStatus(SbtCallStatus.Outgoing);
        sbtCallInfo.setCallID(callID);
        sbtCallInfo.setPhone(phoneNumber);
        mCurrentState.setCallInfo(sbtCallInfo);
        sendUpdate(false);
    }

    @Override
    public void onCallConnected(String callID) {
        SbtCallInfo callInfo = mCurrentState.getCallInfo();
        callInfo.setCallID(callID);
        // The Huawei stack goes straight to Active on connect, with no separate audio-start step.
        callInfo.setCallStatus(SbtCallStatus.Active);
        sendUpdate(false);

        if (mDefaultRingtonePlayer != null) {
            if (mDefaultRingtonePlayer.isPlaying()) {
                mDefaultRingtonePlayer.stop();
                mDefaultRingtonePlayer.release();
                mDefaultRingtonePlayer = null;
            }
        }
        mDefaultVibrator.cancel();

        Log.d("caller_service", "onCallConnected, callId = " + callID);
    }

    @Override
    public void onCallDisconnected(String callID) {
        if (TextUtils.equals(mCurrentState.getCallInfo().getCallID(), callID)) {
            mCurrentState.setCallInfo(new SbtCallInfo());
        }
        if (mCurrentState.isMute()) {
            setMute(false);
        }
        if (mCurrentState.isUseLoudspeaker()) {
            setUseLoudspeaker(false);
        }
        sendUpdate(false);

        if (mDefaultRingtonePlayer != null) {
            if (mDefaultRingtonePlayer.isPlaying()) {
                mDefaultRingtonePlayer.stop();
                mDefaultRingtonePlayer.release();
                mDefaultRingtonePlayer = null;
            }
        }
        mDefaultVibrator.cancel();
        // Leaves foreground and removes the notification that was started for the Huawei incoming
        // call.
        stopForeground(true);

        Log.d("caller_service", "onCallDisconnected, callId = " + callID);
    }

    @Override
    public void onCallFailed(String callID, int errorCode) {
        SbtCallInfo callInfo = mCurrentState.getCallInfo();
        // Mirrors the MelbeVex failure handling: the status becomes Null and the error code is
        // mapped through SbtCallError.
        callInfo.setCallStatus(SbtCallStatus.Null);
        callInfo.setCallError(SbtCallError.getErrorByCodeId(errorCode));
        sendUpdate(false);

        Log.d("caller_service", "onCallFailed, callId = " + callID + ", code = " + errorCode);
    }

    @Override
    public void onLoginUpdated(SbtHuaweiLoginInfo info) {
        // The handler's login info replaces the stored one outright, and a logout schedules a
        // delayed retry unless the logout reason excludes it.
        mCurrentState.setHuaweiLoginInfo(info);
        sendUpdate(false);
        if (mCurrentState.getHuaweiLoginInfo().getLoginStatus() == SbtLoginStatus.LoggedOut) {
            huaweiAutoLoginWithDelay();
        }
    }

    @Override
    public SbtCallerState getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void updateState() {
        sendUpdate(false);
    }

    @Override
    public void onHandoverTriggered() {
        // The flag is set on the current call info and travels with the next broadcasts; it is
        // cleared only when a new SbtCallInfo replaces it.
        mCurrentState.getCallInfo().setHandoverTriggered(true);
        sendUpdate(false);
    }
}
