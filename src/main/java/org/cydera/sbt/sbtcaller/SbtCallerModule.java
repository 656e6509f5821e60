/*
 * Connects the JavaScript layer to native calling. Most bridge methods pack their arguments into
 * an Intent with a "command" extra and pass it to CallerService.startService. Results come back
 * later as device events emitted through RCTDeviceEventEmitter. Updates reach the module two ways:
 * the host activity's onNewIntent, and a local broadcast receiver on LOCAL_INTENT that is
 * registered only between onHostResume and onHostPause. Both routes go into the private
 * onNewIntent, which picks state, token, missed-call or push handling from the extras it finds.
 * Static fields let getConstants expose the last state and start-up push data, and
 * SharedPreferences hold a generated device id and a ';'-joined list of APN notification
 * timestamps.
 */
package org.cydera.sbt.sbtcaller;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.rcs.call.AudioQosInfo;
import com.huawei.rcs.call.CallSession;
import com.garveren.R;
import com.garveren.app.MainActivity;
import com.dalnoria.melbevex.MelbeVexClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cydera.sbt.sbtcaller.data.SbtCallData;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.cydera.sbt.sbtcaller.dualsim.TelephonyWrapper;
import org.cydera.sbt.sbtcaller.huawei.HuaweiCallerHandler;
import org.cydera.sbt.sbtcaller.huawei.HuaweiGPS;
import org.cydera.sbt.utils.SbtPreferenceManager;

/**
 * The constructor registers this module as both an activity listener and a lifecycle listener.
 * That gives it onNewIntent from the host activity and the resume/pause callbacks that switch the
 * local receiver on and off.
 */
public class SbtCallerModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    /**
     * Request code for the bulk request made by requestPermissions. The per-group codes below are
     * all different, so a permission result can be matched to the request that produced it.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 3;

    public static final int REQUEST_LOCATION_PERMISSIONS_CODE = 4;
    public static final int REQUEST_MICROPHONE_PERMISSIONS_CODE = 5;
    public static final int REQUEST_CONTACTS_PERMISSIONS_CODE = 6;
    public static final int REQUEST_PHONE_PERMISSIONS_CODE = 7;
    public static final int REQUEST_STORAGE_PERMISSIONS_CODE = 8;

    /**
     * Preference key for the APN notification history. storeNotificationTimes appends to it,
     * getNotificationTimes reads it, and clearAphPushHistory empties it by writing an empty
     * string.
     */
    private static final String NotificationsPreferencesKey = "sbtNotifications";
    protected ReactApplicationContext mainReactContext;
    /**
     * Every dispatchState call overwrites this, so getConstants reports the most recently
     * dispatched state, not necessarily the state at start-up.
     */
    public static SbtCallerState sStartCallState;
    /**
     * This class only reads this value, in getConstants, where each entry becomes a string in the
     * initialPush map.
     */
    public static Map<String, String> sStartPushData;
    public static boolean sNeedShowApnPush;
    /**
     * Built once in the constructor and reused across resume/pause cycles. Broadcasts sent while
     * the host is paused are not delivered here.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private static final String DeviceIdPreferencesKey = "deviceId";
    /**
     * Action that the local receiver filters on in onHostResume. Intents sent with it are handled
     * with isLocal set to true.
     */
    public static final String LOCAL_INTENT = "com.garveren.ACTION_CALLER_LOCAL";

    /**
     * Kept in memory only: missed_info intents add to it, clearCallHistory empties it, and it is
     * gone when the module instance goes. Copy-on-write lets dispatchCallHistory iterate while
     * another thread adds entries, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<SbtCallData> mCallHistory = new CopyOnWriteArrayList<>();

    public SbtCallerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        mainReactContext = reactContext;
        // The local broadcast path passes isLocal = true. This is the only route on which
        // MainActivity.handleState is called for a received state.
        mBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                onNewIntent(intent, true);
            }
        };
        reactContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void setSettings(final ReadableMap settings) {
        Log.d("react_sbt", "setSettings");
        // Only the wifiIncomingCalls and wifiRssiHandoverLevel keys are forwarded, by the
        // ReadableMap-only overload. Other keys in settings are ignored.
        sendCommandToService(CallerCommand.SetSettings, settings);
    }

    @ReactMethod
    public void login(final String login, final String password) {
        Log.d("react_sbt", "login");
        // The two-string overload maps these to the "login" and "password" extras, because the
        // command is Login.
        sendCommandToService(CallerCommand.Login, login, password);
    }

    @ReactMethod
    public void loginHuawei(final String countryCode, final String login, final String password) {
        Log.d("react_sbt", "loginHuawei");
        // The four-argument overload writes countryCode, login and password unconditionally.
        sendCommandToService(CallerCommand.LoginHuawei, countryCode, login, password);
    }

    @ReactMethod
    public void startCall(final String number, final ReadableMap headers) {
        Log.d("react_sbt", "startCall");
        // Because the command is StartCall, the overload stores this string under "number" instead
        // of "callId". Headers must contain only string values, or convertMap throws before
        // anything is sent.
        sendCommandToService(CallerCommand.StartCall, number, headers);
    }

    @ReactMethod
    public void startCallHuawei(final String number, final ReadableMap headers) {
        Log.d("react_sbt", "startCallHuawei");
        // Uses the single-string overload, which puts only the "number" extra on the intent.
        sendCommandToService(CallerCommand.StartCallHuawei, number);
    }

    @ReactMethod
    public void startCallNative(final String number, final Promise promise) {
        Log.d("react_sbt", "startCallNative");
        final Activity activity = mainReactContext.getCurrentActivity();
        if (activity == null) {
            // Without an activity the promise is rejected at once and no intent is built.
            promise.reject(new IllegalStateException("No current activity"));
            return;
        }
        // Adds "tel:" only when it is missing, so "123" becomes "tel:123" and "tel:123" is left as
        // it is.
        String telUri = number.startsWith("tel:") ? number : ("tel:" + number);
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(telUri));
        try {
            // ACTION_CALL needs the CALL_PHONE permission. A SecurityException, or a missing
            // handler, lands in the catch and rejects the promise instead of crashing the bridge.
            activity.startActivity(callIntent);
            promise.resolve(null);
        } catch (Throwable t) {
            promise.reject(t);
        }
    }

    @ReactMethod
    public void startHandover() {
        Log.d("react_sbt", "startHandover");
        sendCommandToService(CallerCommand.StartHandover);
    }

    @ReactMethod
    public void canUseHandover(String callId, final Callback callback) {
        Log.d("react_sbt", "canUseHandover");
        // Short-circuits: canUseHandover is only checked for call ids that HuaweiCallerHandler
        // recognises as its own, and every other id gives false.
        callback.invoke(HuaweiCallerHandler.isHuaweiCall(callId) && HuaweiCallerHandler.canUseHandover(mainReactContext));
    }

    @ReactMethod
    public void endCall(final String callId, final ReadableMap headers) {
        Log.d("react_sbt", "endCall");
        // Goes through the ReadableMap overload, which stores the id under "callId" because the
        // command is not StartCall. The same applies to answerCall and declineCall.
        sendCommandToService(CallerCommand.EndCall, callId, headers);
    }

    @ReactMethod
    public void answerCall(final String callId, final ReadableMap headers) {
        Log.d("react_sbt", "answerCall");
        sendCommandToService(CallerCommand.AnswerCall, callId, headers);
    }

    @ReactMethod
    public void declineCall(final String callId, final ReadableMap headers) {
        Log.d("react_sbt", "declineCall");
        sendCommandToService(CallerCommand.DeclineCall, callId, headers);
    }

    @ReactMethod
    public void sendDtmf(final String callId, final String dtmf) {
        Log.d("react_sbt", "sendDtmf");
        // Reuses the login/password overload. For SendDtmf it stores the first string as "callId"
        // and the second as "dtmf".
        sendCommandToService(CallerCommand.SendDtmf, callId, dtmf);
    }

    @ReactMethod
    public void getCallQualityInfo(final String callId, final Callback callback) {
        Log.d("react_sbt", "getCallQualityInfo");
        // The callback gets no arguments when the call is not known to HuaweiCallerHandler or has
        // no session. Otherwise it gets nine positional values in the fixed order below, which
        // JavaScript must read by position.
        if (HuaweiCallerHandler.isHuaweiCall(callId)) {
            CallSession callSession = HuaweiCallerHandler.getCallSessionById(callId);
            if (callSession == null) {
                callback.invoke();
            } else {
                AudioQosInfo info = callSession.getAudioQos();
                callback.invoke(
                        info.getDelay(),
                        info.getJitter(),
                        info.getLostRatio(),
                        info.getSendLostRatio(),
                        info.getRecvBitRate(),
                        info.getSendBitRate(),
                        info.getCodec(),
                        info.getUpMeanSpeechLevel(),
                        info.getDownMeanSpeechLevel()
                );
            }
        } else {
            callback.invoke();
        }

    }

    @ReactMethod
    public void getState() {
        Log.d("react_sbt", "getState");
        // Nothing is returned here; the command is only handed to the service.
        sendCommandToService(CallerCommand.GetState);
    }

    /* Firebase */
    @ReactMethod
    public void getToken() {
        Log.d("react_sbt", "getToken");
        // The token can be null if none has been generated yet. sendToken then emits an explicit
        // null token rather than skipping the event.
        String token = FirebaseInstanceId.getInstance().getToken();
        sendToken(token);
    }

    @ReactMethod
    public void setMute(final boolean value) {
        Log.d("react_sbt", "setMute");
        // In the boolean overload, SetMute selects the "isMute" extra; any other command selects
        // "isUseLoudspeaker".
        sendCommandToService(CallerCommand.SetMute, value);
    }

    @ReactMethod
    public void setUseLoudspeaker(final boolean value) {
        Log.d("react_sbt", "setUseLoudspeaker");
        sendCommandToService(CallerCommand.SetUseLoudspeaker, value);
    }

    @ReactMethod
    public void setDeviceId(final String deviceId) {
        Log.d("react_sbt", "setDeviceId");
        // This value goes only to HuaweiGPS. It does not replace the preference-backed id that
        // getDeviceId returns in getConstants.
        HuaweiGPS.getInstance(mainReactContext).setDeviceId(deviceId);
    }

    @Override
    public Map<String, Object> getConstants() {
        final HashMap<String, Object> constants = new HashMap<>();
        if (sStartCallState != null) {
            constants.put("appStartState", sStartCallState.serializeForBridge());
        }

        constants.put("sbtApnPush", sNeedShowApnPush);
        if (sStartPushData != null) {
            constants.put("initialPush", convertMap(sStartPushData));
        }

        constants.put("manufacturer", Build.MANUFACTURER);
        constants.put("brand", Build.BRAND);
        constants.put("model", Build.MODEL);
        constants.put("locale", Locale.getDefault().toString());

        // On the very first call this has a side effect: it creates and stores a new UUID.
        constants.put("deviceId", getDeviceId(mainReactContext));

        final Context context = mainReactContext.getApplicationContext();
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Only an install whose installer package is com.android.vending is reported as
        // "playstore". A null installer, as with a sideloaded build, also yields "testing".
        constants.put("testing", "com.android.vending".equals(installer) ? "playstore" : "testing");

        return constants;
    }

    /**
     * Creates a random UUID the first time it finds no stored id and persists it with apply(), so
     * later calls return the same string. An empty stored value is treated the same as a missing
     * one.
     */
    public static String getDeviceId(Context context) {
        final SharedPreferences preferences = SbtPreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String deviceId = preferences.getString(DeviceIdPreferencesKey, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DeviceIdPreferencesKey, deviceId).apply();
        }
        return deviceId;
    }

    @ReactMethod
    public void requestPermissions() {
        Log.d("react_sbt", "requestPermissions");
        final ArrayList<String> required = new ArrayList<>();
        // Starts from the permissions MelbeVexClient reports as missing, then appends any listed
        // platform permission that is not yet granted.
        required.addAll(MelbeVexClient.getMissingPermissions(mainReactContext, false));
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.RECEIVE_MMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.VIBRATE,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
        };
        for (String permission : permissions) {
            addPermissionIfNotGranted(required, permission);
        }

        // Nothing is requested and no event is sent when everything is already granted or there is
        // no current activity. The sbtCallerPermissions false event is emitted only when the
        // request call itself throws.
        if (required.size() > 0) {
            Activity activity = mainReactContext.getCurrentActivity();
            if (activity == null) {
                return;
            }
            try {
                ActivityCompat.requestPermissions(activity, required.toArray(new String[required.size()]), REQUEST_PERMISSIONS_CODE);
            } catch (Throwable t) {
                Crashlytics.logException(t);
                mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtCallerPermissions", false);
            }
        }
    }

    /**
     * Adds the permission only when checkSelfPermission returns something other than
     * PERMISSION_GRANTED, so both denied and never-asked permissions are collected.
     */
    private void addPermissionIfNotGranted(ArrayList<String> permissions, String permission) {
        if (ActivityCompat.checkSelfPermission(mainReactContext, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }
    }

    @ReactMethod
    public void getCallHistory() {
        // Re-emits the whole in-memory list as one sbtCallHistory array, with no paging.
        dispatchCallHistory();
    }

    @ReactMethod
    public void clearCallHistory() {
        // Empties the list without emitting an event. JavaScript sees the empty list only on its
        // next getCallHistory.
        mCallHistory.clear();
    }

    @ReactMethod
    public void getAphPushHistory() {
        dispatchApnPushHistory(mainReactContext);
    }

    @ReactMethod
    public void clearAphPushHistory() {
        // Writes an empty string instead of removing the key. getNotificationTimes and
        // storeNotificationTimes both treat an empty string as no history.
        SbtPreferenceManager.getDefaultSharedPreferences(mainReactContext).edit().putString(NotificationsPreferencesKey, "").apply();
    }

    @ReactMethod
    public void crashApp(String message) {
        Log.d("react_sbt", message);
        // Throws unconditionally after logging the message, so the exception escapes the bridge
        // call.
        throw new RuntimeException(message);
    }

    @ReactMethod
    public void openAPNSettings() {
        final Activity activity = mainReactContext.getCurrentActivity();
        // Returns silently with no event or callback when no activity is available.
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
    }

    @ReactMethod
    public void getSimInfo() {
        Log.d("react_sbt", "getSimInfo");
        final WritableMap params = Arguments.createMap();
        // isSbtSim is derived from HuaweiCallerHandler.canUseHandover. The reply arrives only as
        // the sbtSimInfo event.
        params.putBoolean("isSbtSim", HuaweiCallerHandler.canUseHandover(mainReactContext));
        params.putBoolean("isDualSim", isDualsim(mainReactContext));
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtSimInfo", params);
    }

    @ReactMethod
    public void getGSMWiFiStatus() {
        Log.d("react_sbt", "getGSMWiFiStatus");
        final WritableMap params = Arguments.createMap();
        // gsmStatus is true when the telephony manager reports any non-empty network operator; see
        // isGSMConnected.
        params.putBoolean("gsmStatus", isGSMConnected(mainReactContext));
        params.putBoolean("wifiStatus", isWifiConnected(mainReactContext));
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtGsmWifiStatus", params);
    }

    @ReactMethod
    public void hideSplash() {
        final Activity activity = mainReactContext.getCurrentActivity();
        // Does nothing unless the current activity is MainActivity, including when there is no
        // activity at all.
        if (!(activity instanceof MainActivity)) {
            return;
        }
        ((MainActivity) activity).hideSplashFromBackground();
    }

    /**
     * Returns true only when the connectivity service exists and its Wi-Fi network info is present
     * and reports connected. Every other case gives false.
     */
    private static boolean isWifiConnected(Context context) {
        boolean result = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null && ni.isConnected()) {
                result = true; // Wifi connected
            }
        }
        return result;
    }

    /**
     * getNetworkOperator returns the MCC+MNC string of the registered network, so an empty value
     * is treated as not connected to a cellular network.
     */
    private static boolean isGSMConnected(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperator = tm.getNetworkOperator();
        return !TextUtils.isEmpty(networkOperator);
    }

    @ReactMethod
    public void forceNotifyAPN() {
        Log.d("react_sbt", "forceNotifyAPN");
        // Each call starts its own thread, which sleeps 10 000 ms (1000 * 10) before posting. If
        // the sleep is interrupted, the notification is posted at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Two calls ten seconds apart each append a timestamp to the history. The second
                // notification replaces the first because both use notification id 1001.
                sendApnNotification(mainReactContext);
            }
        }).start();
    }

    @ReactMethod
    public void requestLocationPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // On success nothing is emitted here. If the request throws, the current status event is
        // emitted at once so JavaScript still gets an answer. The other request*Permissions
        // methods follow the same pattern.
        try {
            requestPermission(permissions, REQUEST_LOCATION_PERMISSIONS_CODE);
        } catch (Throwable t) {
            Crashlytics.logException(t);
            getLocationPermissionsStatus();
        }
    }

    @ReactMethod
    public void requestMicrophonePermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        try {
            // The failure path reports RECORD_AUDIO status via sbtMicrophonePermission.
            requestPermission(permissions, REQUEST_MICROPHONE_PERMISSIONS_CODE);
        } catch (Throwable t) {
            Crashlytics.logException(t);
            getMicrophonePermissionsStatus();
        }
    }

    @ReactMethod
    public void requestContactsPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        };
        try {
            // Requests read and write contacts, but the status event checks only WRITE_CONTACTS.
            requestPermission(permissions, REQUEST_CONTACTS_PERMISSIONS_CODE);
        } catch (Throwable t) {
            Crashlytics.logException(t);
            getContactsPermissionsStatus();
        }
    }

    @ReactMethod
    public void requestPhonePermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
        try {
            // The failure path reports READ_PHONE_STATE status via sbtPhonePermission.
            requestPermission(permissions, REQUEST_PHONE_PERMISSIONS_CODE);
        } catch (Throwable t) {
            Crashlytics.logException(t);
            getPhonePermissionsStatus();
        }
    }

    @ReactMethod
    public void requestStoragePermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        try {
            // Requests read and write storage, but the status event checks only
            // WRITE_EXTERNAL_STORAGE.
            requestPermission(permissions, REQUEST_STORAGE_PERMISSIONS_CODE);
        } catch (Throwable t) {
            Crashlytics.logException(t);
            getStoragePermissionsStatus();
        }
    }

    @ReactMethod
    public void getLocationPermissionsStatus() {
        // The instance methods only supply mainReactContext to the static versions, which other
        // code holding a ReactContext can call directly.
        getLocationPermissionsStatus(mainReactContext);
    }

    @ReactMethod
    public void getMicrophonePermissionsStatus() {
        getMicrophonePermissionsStatus(mainReactContext);
    }

    @ReactMethod
    public void getContactsPermissionsStatus() {
        getContactsPermissionsStatus(mainReactContext);
    }

    @ReactMethod
    public void getPhonePermissionsStatus() {
        getPhonePermissionsStatus(mainReactContext);
    }

    @ReactMethod
    public void getStoragePermissionsStatus() {
        getStoragePermissionsStatus(mainReactContext);
    }

    /**
     * With no active network the result holds only lastKnownGPS. wifiStatus, ssid and rssi are
     * added only when the active network is Wi-Fi. On mobile data the map again holds just
     * lastKnownGPS.
     */
    @ReactMethod
    public void getWifiAndGPSInfo(final Promise promise) {
        final WritableMap result = Arguments.createMap();
        final Context context = mainReactContext.getApplicationContext();
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            result.putString("lastKnownGPS", HuaweiGPS.getInstance(context).getLastGPSData());
            promise.resolve(result);
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                result.putBoolean("wifiStatus", true);
                result.putString("ssid", wi.getSSID());
                result.putInt("rssi", wi.getRssi());
            } else {
                // This branch is reached only when Wi-Fi is the active network type but
                // getConnectionInfo returned null.
                result.putBoolean("wifiStatus", false);
            }
        }
        result.putString("lastKnownGPS", HuaweiGPS.getInstance(context).getLastGPSData());
        promise.resolve(result);
    }

    /**
     * This is a silent no-op without an activity: no request is made and, unlike the throwing path
     * in the callers, no status event is emitted.
     */
    private void requestPermission(String[] permissions, int requestCode) {
        final Activity activity = mainReactContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Each group's status comes from one representative permission. For location only
     * ACCESS_FINE_LOCATION counts, so coarse granted with fine denied is reported as "Denied".
     */
    public static void getLocationPermissionsStatus(ReactContext reactContext) {
        sendPermissionsStatusEvent(reactContext, "sbtLocationPermission", Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void getMicrophonePermissionsStatus(ReactContext reactContext) {
        sendPermissionsStatusEvent(reactContext, "sbtMicrophonePermission", Manifest.permission.RECORD_AUDIO);
    }

    public static void getContactsPermissionsStatus(ReactContext reactContext) {
        sendPermissionsStatusEvent(reactContext, "sbtContactsPermission", Manifest.permission.WRITE_CONTACTS);
    }

    public static void getPhonePermissionsStatus(ReactContext reactContext) {
        sendPermissionsStatusEvent(reactContext, "sbtPhonePermission", Manifest.permission.READ_PHONE_STATE);
    }

    public static void getStoragePermissionsStatus(ReactContext reactContext) {
        sendPermissionsStatusEvent(reactContext, "sbtStoragePermission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Any result other than PERMISSION_GRANTED becomes "Denied". The event payload is a map with a
     * single "status" string.
     */
    public static void sendPermissionsStatusEvent(ReactContext reactContext, String eventName, String permission){
        final WritableMap params = Arguments.createMap();
        final int permResult = ActivityCompat.checkSelfPermission(reactContext, permission);
        if (permResult == PackageManager.PERMISSION_GRANTED) {
            params.putString("status", "Granted");
        } else {
            params.putString("status", "Denied");
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * state must not be null, because toString() is called on it before anything else. The state
     * is stored in sStartCallState before it is emitted, so getConstants and the event agree.
     */
    protected void dispatchState(final SbtCallerState state) {
        Log.d("react_sbt", "dispatchState, value = " + state.toString());
        sStartCallState = state;

        final WritableMap params = Arguments.createMap();
        params.putMap("value", state.serializeForBridge());
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtCallerUpdate", params);
    }

    /**
     * Rebuilds the full array from mCallHistory each time, in insertion order. startTime is sent
     * after being divided by 1000.
     */
    protected void dispatchCallHistory() {
        final WritableArray callHistory = Arguments.createArray();
        for (SbtCallData cd : mCallHistory) {
            final WritableMap callDataMap = Arguments.createMap();
            callDataMap.putString("callId", cd.getCallId());
            callDataMap.putBoolean("isIncoming", cd.isIncoming());
            callDataMap.putString("phone", cd.getPhone());
            callDataMap.putInt("duration", cd.getDuration());
            callDataMap.putDouble("startTime", cd.getStartTime() / 1000);
            callDataMap.putBoolean("isAnswered", cd.isAnswered());
            callHistory.pushMap(callDataMap);
        }
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtCallHistory", callHistory);
    }

    /**
     * Emits the stored timestamps as the strings they were saved as, oldest first, because
     * storeNotificationTimes always appends.
     */
    public static void dispatchApnPushHistory(ReactContext mainReactContext) {
        final String[] notificationTimes = getNotificationTimes(mainReactContext);
        final WritableArray apnPushHistory = Arguments.createArray();
        for (String nt : notificationTimes) {
            apnPushHistory.pushString(nt);
        }
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtApnPushHistory", apnPushHistory);
    }

    /**
     * Activity results are ignored, including the one requested by openDateTimeSettings.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("react_sbt", "onNewIntent");
        // Intents from the host activity are not local, so for them a state is dispatched to
        // JavaScript but MainActivity.handleState is not called.
        onNewIntent(intent, false);
    }

    private void onNewIntent(Intent intent, boolean isLocal) {
        // The extras are checked in a fixed order: state, then token, then missed_info, then a
        // generic push. An intent carrying both state and token is handled only as a state.
        if (intent.hasExtra("state")) {
            Serializable serializableExtra = intent.getSerializableExtra("state");
            if (serializableExtra != null && serializableExtra instanceof SbtCallerState) {
                final SbtCallerState state = (SbtCallerState) serializableExtra;
                // The state is dispatched before the activity check, so JavaScript gets the update
                // even when the current activity is missing or is not MainActivity.
                dispatchState(state);
                final Activity activity = mainReactContext.getCurrentActivity();
                if (activity == null || !(activity instanceof MainActivity)) {
                    return;
                }
                if (isLocal) {
                    ((MainActivity)activity).handleState(state);
                }
            }
        } else if (intent.hasExtra("token")) {
            sendToken(intent.getStringExtra("token"));
        } else if (intent.hasExtra("missed_info")) {
            Serializable info = intent.getSerializableExtra("missed_info");
            if (info != null && info instanceof SbtCallData) {
                SbtCallData callData = (SbtCallData) info;
                // A missed call is appended and the whole history is re-emitted at once. Identical
                // entries are not de-duplicated.
                mCallHistory.add(callData);
                dispatchCallHistory();
            }
        } else {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only string extras survive convertBundle. An intent whose extras are all
                // non-string therefore produces an empty map, and no sbtPush event is sent.
                final Map<String, String> push = convertBundle(extras);
                if (push.size() > 0) {
                    handlePush(mainReactContext, push);
                }
            }
        }
    }

    /**
     * Static, so code outside the module instance can forward push data given any ReactContext.
     */
    public static void handlePush(ReactContext reactContext, Map<String, String> push) {
        final WritableMap params = convertMap(push);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtPush", params);
    }

    @NonNull
    public static HashMap<String, String> convertBundle(Bundle bundle) {
        final HashMap<String, String> map = new HashMap<>();
        for (String key: bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * A null token is sent as an explicit null field, so JavaScript always receives a "token" key.
     */
    private void sendToken(String token) {
        final WritableMap params = Arguments.createMap();
        if (token == null) {
            params.putNull("token");
        } else {
            params.putString("token", token);
        }
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sbtFirebaseToken", params);
    }

    /**
     * Each overload builds a fresh explicit intent for CallerService with the command under
     * "command". Delivery is left to CallerService.startService.
     */
    private void sendCommandToService(CallerCommand command) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        CallerService.startService(mainReactContext, intent);
    }

    /**
     * Picks the extra name from the command: SetMute writes "isMute", and every other command
     * writes "isUseLoudspeaker".
     */
    private void sendCommandToService(CallerCommand command, boolean value) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        if (command == CallerCommand.SetMute) {
            intent.putExtra("isMute", value);
        } else {
            intent.putExtra("isUseLoudspeaker", value);
        }
        CallerService.startService(mainReactContext, intent);
    }

    /**
     * Accepts only Login and SendDtmf. Any other command throws a RuntimeException before the
     * service is started. For SendDtmf the parameter names do not match the extras they fill.
     */
    private void sendCommandToService(CallerCommand command, String login, String password) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        if (command == CallerCommand.Login) {
            intent.putExtra("login", login);
            intent.putExtra("password", password);
        }else if (command == CallerCommand.SendDtmf) {
            intent.putExtra("callId", login);
            intent.putExtra("dtmf", password);
        } else {
            throw new RuntimeException("Wrong command");
        }
        CallerService.startService(mainReactContext, intent);
    }

    /**
     * Writes all three strings whatever the command is. Only LoginHuawei calls it.
     */
    private void sendCommandToService(CallerCommand command, String countryCode, String login, String password) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("login", login);
        intent.putExtra("password", password);
        CallerService.startService(mainReactContext, intent);
    }

    /**
     * The command decides the extra key: StartCall stores the string as "number", and every other
     * command stores it as "callId".
     */
    private void sendCommandToService(CallerCommand command, String phoneOrCallId, ReadableMap headers) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        if (command == CallerCommand.StartCall) {
            intent.putExtra("number", phoneOrCallId);
        } else {
            intent.putExtra("callId", phoneOrCallId);
        }
        // Headers with a non-string value make convertMap throw here on the bridge thread, so no
        // intent is sent. Empty headers become a null extra.
        intent.putExtra("headers", convertMap(headers));
        CallerService.startService(mainReactContext, intent);
    }

    private void sendCommandToService(CallerCommand command, ReadableMap settings) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        // Keys are forwarded only when present, so a missing key means the service receives no
        // extra for that setting, not a default value.
        if (settings.hasKey("wifiIncomingCalls")) {
            intent.putExtra("wifiIncomingCalls", settings.getBoolean("wifiIncomingCalls"));
        }
        if (settings.hasKey("wifiRssiHandoverLevel")) {
            intent.putExtra("wifiRssiHandoverLevel", settings.getInt("wifiRssiHandoverLevel"));
        }
        CallerService.startService(mainReactContext, intent);
    }

    /**
     * Used only by startCallHuawei; it carries just the command and the number.
     */
    private void sendCommandToService(CallerCommand command, String number) {
        final Intent intent = new Intent(mainReactContext, CallerService.class);
        intent.putExtra("command", command);
        intent.putExtra("number", number);
        CallerService.startService(mainReactContext, intent);
    }

    /**
     * The map is created lazily, so an empty input returns null instead of an empty map. Values
     * must all be strings: for {"a":"1","b":2}, "a" is added and then "b" throws, naming the key
     * and its type.
     */
    private HashMap<String, String> convertMap(ReadableMap data) {
        final ReadableMapKeySetIterator iterator = data.keySetIterator();
        HashMap<String, String> map = null;
        while (iterator.hasNextKey()) {
            if (map == null) {
                map = new HashMap<>();
            }
            final String key = iterator.nextKey();
            final ReadableType type = data.getType(key);
            if (type != ReadableType.String) {
                throw new RuntimeException("Wrong readable map value \"" + key + "\" type: \"" + type + "\"; required \"String\"");
            }
            final String value = data.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Copies every entry as a string into a new WritableMap. Unlike the ReadableMap overload, it
     * never returns null.
     */
    private static WritableMap convertMap(Map<String, String> data) {
        final WritableMap map = Arguments.createMap();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            map.putString(entry.getKey(), entry.getValue());
        }
        return map;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "SbtCaller";
    }

    @Override
    public void onHostResume() {
        // Registered on resume and removed on pause, so the receiver delivers local broadcasts
        // only while the host is in the foreground.
        LocalBroadcastManager.getInstance(mainReactContext).registerReceiver(mBroadcastReceiver, new IntentFilter(LOCAL_INTENT));
    }

    @Override
    public void onHostPause() {
        LocalBroadcastManager.getInstance(mainReactContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * No cleanup is needed here, because the receiver is already unregistered in onHostPause.
     */
    @Override
    public void onHostDestroy() {

    }

    @ReactMethod
    public void openDateTimeSettings(final Callback callback) {
        // The callback gets "" on success and the exception message on any failure. That includes
        // a missing activity, which surfaces as an exception on the getCurrentActivity() result.
        try {
            mainReactContext.getCurrentActivity().startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
            callback.invoke("");
        } catch (Throwable t) {
            callback.invoke(t.getMessage());
        }
    }

    @ReactMethod
    public void base64FileOpen(final String base64Data, final String mime, final Callback callback) {
        try {
            // The temp file is always named pdfShare…pdf and placed in the external storage root,
            // whatever mime is passed in.
            File file = File.createTempFile("pdfShare", ".pdf", Environment.getExternalStorageDirectory());
            // Skips a fixed number of characters equal to the length of the data-URI prefix (28).
            // The input must start with that prefix; its text is not checked, only its length is
            // skipped.
            byte[] pdfAsBytes = Base64.decode(base64Data.substring("data:application/pdf;base64,".length()), Base64.DEFAULT);
            FileOutputStream os;
            os = new FileOutputStream(file);
            // The finally block closes the stream even if the write fails. The IOException then
            // reaches the outer catch and goes to the callback.
            try {
                os.write(pdfAsBytes);
                os.flush();
            } finally {
                os.close();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), mime);
            intent = Intent.createChooser(intent, "Open File");
            try {
                mainReactContext.getCurrentActivity().startActivity(intent);
                // On success the callback gets (null, absolutePath). Failures get a single error
                // string.
                callback.invoke(null, file.getAbsolutePath());
            } catch (ActivityNotFoundException e) {
                callback.invoke("activity not found");
            }
        } catch (IOException e) {
            callback.invoke(e.getMessage());
        }
    }

    /**
     * The timestamp is stored before the notification is built, so the times array put on the tap
     * intent already includes this one. Tapping opens MainActivity with apnPush=true.
     */
    public static void sendApnNotification(Context context) {
        final long[] times = storeNotificationTimes(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("apnPush", true);
        intent.putExtra("times", times);

        // Request code 1001 and FLAG_CANCEL_CURRENT mean each call replaces the previous pending
        // intent. A tap always carries the newest times array.
        PendingIntent activity = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification = new NotificationCompat.Builder(context, "System")
                .setSmallIcon(R.drawable.sbt_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle("Проверьте APN")
                .setContentText("Нажмите, чтобы включить интернет")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(activity)
                .build();
        // Скрываем системный right_icon начиная с Android 5
        if (Build.VERSION.SDK_INT >= 21) {
            // getIdentifier looks up the right_icon id in the platform "android" package. A result
            // of 0 means it was not found, and the views are then left untouched.
            final int resourceId = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (resourceId != 0) {
                if (notification.contentView != null) {
                    // INVISIBLE hides the icon but keeps the space it takes up. Each of the three
                    // views is optional and may be null.
                    notification.contentView.setViewVisibility(resourceId, View.INVISIBLE);
                }
                if (notification.headsUpContentView != null) {
                    notification.headsUpContentView.setViewVisibility(resourceId, View.INVISIBLE);
                }
                if (notification.bigContentView != null) {
                    notification.bigContentView.setViewVisibility(resourceId, View.INVISIBLE);
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1001 is fixed, so a new APN notification replaces any earlier one that
        // is still showing.
        notificationManager.notify(1001, notification);

    }

    /**
     * Reads the stored list, appends the current time, writes it back and returns the full array.
     * For example, "100;200" gives [100, 200, now] and stores "100;200;now"; an empty value gives
     * [now]. The array always has at least one element, so result[0] is safe. Entries that are not
     * numbers make Long.parseLong throw.
     */
    private static long[] storeNotificationTimes(Context context) {
        final SharedPreferences preferences = SbtPreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final String sbtNotificationsString = preferences.getString(NotificationsPreferencesKey, "");
        final String[] times;
        if (TextUtils.isEmpty(sbtNotificationsString)) {
            times = new String[0];
        } else {
            times = sbtNotificationsString.split(";");
        }
        final long[] result = new long[times.length + 1];
        for (int i = 0; i < times.length; i++) {
            result[i] = Long.parseLong(times[i]);
        }
        result[result.length - 1] = System.currentTimeMillis();
        final StringBuilder builder = new StringBuilder();
        builder.append(Long.toString(result[0]));
        for (int i = 1; i < result.length; i++) {
            builder.append(";").append(Long.toString(result[i]));
        }
        preferences.edit().putString(NotificationsPreferencesKey, builder.toString()).apply();

        return result;
    }

    /**
     * The empty check matters because "".split(";") returns one empty string, not an empty array.
     */
    private static String[] getNotificationTimes(Context context) {
        final SharedPreferences preferences = SbtPreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final String sbtNotificationsString = preferences.getString(NotificationsPreferencesKey, "");
        if (TextUtils.isEmpty(sbtNotificationsString)) {
            return new String[0];
        } else {
            return sbtNotificationsString.split(";");
        }
    }

    /**
     * Only delegates to TelephonyWrapper; the result reaches JavaScript as isDualSim in the
     * sbtSimInfo event.
     */
    private static boolean isDualsim(Context context) {
        return TelephonyWrapper.isDualsim(context);
    }
}
