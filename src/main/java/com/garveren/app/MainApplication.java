/*
 * Sets up the whole app process for a React Native app that also embeds a native RCS calling SDK.
 * onCreate starts push, Crashlytics and React Native. It installs a crash handler that swallows
 * one OkHttp failure and passes every other crash to the handler it replaced. It also registers
 * activity callbacks that count started activities, to track whether the app is on screen and to
 * notify JavaScript when it comes back. The calling SDK is brought up by initialization, which
 * onCreate runs only when external storage write permission is already granted; a static flag
 * makes calls after a completed run return at once.
 */
package com.garveren.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import co.eleken.react_native_touch_id_android.FingerprintPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.appsee.reactnative.AppseeReactPackage;
import com.crashlytics.android.Crashlytics;
import com.entria.views.RNViewOverflowPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.ajalt.reprint.core.Reprint;
import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.caassys.CaasSockCfg;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.ConferenceApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.imagepicker.ImagePickerPackage;
import com.keyee.pdfview.PDFView;
import com.zalmelio.android.PushController;
import com.rnfingerprint.FingerprintAuthPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

import org.cydera.fabricutils.FabricUtilsPackage;
import org.cydera.sbt.androidpay.SbtAndroidPayPackage;
import org.cydera.sbt.chat.SbtChatPackage;
import org.cydera.sbt.samsungpay.SbtSamsungPayPackage;
import org.cydera.sbt.sbtcaller.CallerFirebaseMessagingService;
import org.cydera.sbt.sbtcaller.CallerService;
import org.cydera.sbt.sbtcaller.SbtCallerPackage;
import org.cydera.sbt.sbtcaller.huawei.HuaweiCallerService;
import org.cydera.sbt.utils.SbtNotificationUtils;
import org.cydera.sbt.utils.SbtPreferenceManager;
import org.cydera.sbt.utils.SbtUtilsPackage;
import org.cydera.sbtconnect.SbtConnectPackage;

public class MainApplication extends RCSApplication implements ReactApplication {

    private static final String AF_DEV_KEY = "";
    /**
     * Assigned in onCreate before the lifecycle callbacks that write isApplicationOnScreen are
     * registered, so every callback finds it non-null.
     */
    private SharedPreferences mPreferences;
    /**
     * Static so the static initializer can build the handler; mDefaultUEH is filled in only by
     * onCreate, with whatever handler was in place just before the custom one is installed.
     */
    private static Thread.UncaughtExceptionHandler mCaughtExceptionHandler,
            mDefaultUEH;
    /**
     * Set only once initialization reaches its end, so a run that throws, for example on a native
     * library that fails to load, leaves it false and a later call starts over.
     */
    private static boolean isHuaweiInitialized = false;

    static {
        // Runs once at class load, which happens before onCreate and before any service of the app
        // is created, so MainActivity and the notification icon are registered with the caller and
        // messaging services first.
        CallerService.setMainActivityClass(MainActivity.class);
        CallerFirebaseMessagingService.setMainActivityClass(MainActivity.class);
        CallerFirebaseMessagingService.setNotificationIcon(R.drawable.sbt_notification);
        // Report OkHttp's "closed" failure on its dispatcher thread instead of crashing
        mCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // All three checks must match: an IllegalStateException whose message is exactly
                // "closed", on a thread named "OkHttp Dispatcher"; only then is it logged as
                // non-fatal and kept from the saved handler, so only that thread ends.
                if (e instanceof IllegalStateException
                        && "closed".equals(e.getMessage())
                        && "OkHttp Dispatcher".equals(t.getName())) {
                    Crashlytics.logException(e);
                } else {
                    // Any other throwable, or the same exception on another thread, goes to the
                    // handler saved in onCreate and gets whatever behaviour that handler had.
                    mDefaultUEH.uncaughtException(t, e);
                }
            }
        };
    }

    /**
     * Created with the application and returned by getReactNativeHost, which the lifecycle
     * callbacks also use to reach the current React context.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support, such as the dev menu and loading the bundle from the packager, is
            // on only in debug builds.
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Native modules and views registered with the bridge; a package not listed here is
            // not available to JavaScript.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new AppseeReactPackage(),
                    new LocationServicesDialogBoxPackage(),
                    new PDFView(),
                    new LinearGradientPackage(),
                    new RNFetchBlobPackage(),
                    new ImagePickerPackage(),
                    new FabricUtilsPackage(),
                    new ReactNativeContacts(),
                    new SbtCallerPackage(),
                    new SbtUtilsPackage(),
                    new SbtAndroidPayPackage(),
                    new SbtSamsungPayPackage(),
                    new SbtChatPackage(),
                    new SbtConnectPackage(),
                    new FingerprintAuthPackage(),
                    new FingerprintPackage(),
                    new RNViewOverflowPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            // Name of the entry module the JS bundle is built from.
            return "index";
        }
    };

    /**
     * Counts started minus stopped activities across the whole app; the count, not any single
     * activity, decides the on-screen state.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Lifecycle callbacks run on the main thread, so this counter is read and written there
        // only.
        private int mActivityCounter = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Written on every start, not only the first, so the flag is true again whenever any
            // activity becomes visible.
            mPreferences.edit().putBoolean("isApplicationOnScreen", true).apply();
            CallerService.startService(activity, new Intent(activity, CallerService.class));
            // Zero before incrementing means no activity was started, so the app is returning to
            // the foreground. E.g. Main starts (0 to 1, event), a second screen starts (1 to 2),
            // Main stops (2 to 1), the second screen stops (1 to 0, off screen), Main starts again
            // (0 to 1, event).
            if (mActivityCounter == 0) {
                ReactInstanceManager rnInstManager = getReactNativeHost().getReactInstanceManager();
                ReactContext reactContext = rnInstManager.getCurrentReactContext();
                // Null until React Native has built its context, as on a cold start; then no event
                // is sent, but the count still rises.
                if (reactContext != null) {
                    Log.d("ActivityCounter", "event sent");
                    // The payload is an empty string, so JS listeners rely on the event name
                    // afterMinimize alone.
                    reactContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("afterMinimize", "");
                }
            }
            mActivityCounter++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCounter--;
            // Off screen only once the last started activity stops. The splash is shown only when
            // that activity is MainActivity.
            if (mActivityCounter == 0) {
                mPreferences.edit().putBoolean("isApplicationOnScreen", false).apply();
                if (activity instanceof MainActivity) {
                    ((MainActivity)activity).showSplash();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load on pre-Lollipop devices.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Push and Crashlytics are set up before the handler is saved, so the fallback saved next
        // is whatever handler is in place after these calls.
        PushController.getInstance(this).init();
        Fabric.with(this, new Crashlytics());
        // Saved before the replacement; if this ran after the next line, the custom handler would
        // be its own fallback and recurse on every other crash.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);
        mPreferences = SbtPreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        Reprint.initialize(this);
        // React Native needs SoLoader initialized before it loads its native code; false turns off
        // native exopackage loading.
        SoLoader.init(this, false);
        // Android 8.0 and later need a notification channel before notifications can be posted.
        SbtNotificationUtils.createNotificationChannel(getApplicationContext());
        // Without the permission, onCreate finishes with the calling SDK not started; it starts
        // only once initialization is called after the permission is granted.
        if (checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            MainApplication.initialization(this);
        }
    }
    /**
     * Brings up the calling SDK in a fixed order: native libraries, upgrade and login settings,
     * audio, call settings, TLS and NAT helpers, conference API, OMP settings, the caller service,
     * then the Wi-Fi network.
     */
    public static void initialization(Context appContext) {
        if (isHuaweiInitialized) {
            return;
        }
        // Loaded in array order and before any SDK call below; System.loadLibrary takes bare
        // names, so "call" maps to libcall.so. A missing library throws UnsatisfiedLinkError out
        // of this method.
        String[] libs = getNativeLibs();
        for (String lib : libs) {
            System.loadLibrary(lib);
        }

        UpgradeApi.init(appContext.getApplicationContext());
        SysApi.setDMVersion("V1.2.88.5-02230000");
        // Each value is passed as a string, the port numbers included.
        LoginApi.setConfig(0,Integer.MAX_VALUE, "1");

        LoginApi.setConfig(5,Integer.MAX_VALUE, "ims.carrier.example");
        LoginApi.setConfig(3,Integer.MAX_VALUE, "203.0.113.33");
        LoginApi.setConfig(4,Integer.MAX_VALUE, "5060");
        LoginApi.setConfig(1,Integer.MAX_VALUE, "203.0.113.35");
        LoginApi.setConfig(2,Integer.MAX_VALUE, "443");

        HmeAudio.setup(appContext);

        CallApi.init(appContext.getApplicationContext());
        CallApi.setConfig(CallApi.CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE, CallApi.CONFIG_MINOR_TYPE_DEFAULT, "2");
        CallApi.setConfig(CallApi.CONFIG_MAJOR_PLAY_INCOMING_RING, 0, "no");

        SysApi.loadTls(new DefaultTlsHelper());
        SysApi.loadStg(new NatStgHelper());

        ConferenceApi.initiateApi(appContext.getApplicationContext());

        CaasOmp.init();
        CaasOmpCfg.setString(0,"203.0.113.35");
        CaasOmpCfg.setUint(1,443);
        // From Android 8.0, starting a service while the app is in the background throws
        // IllegalStateException; it is logged as non-fatal and setup continues, so the flag is
        // still set at the end.
        try {
            appContext.startService(new Intent(appContext, HuaweiCallerService.class));
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
        }

        CallApi.setCSCallHoldVoip(false);
        CaasSockCfg.setUint(18,0);

        Log.d("HuaweiCaller", "initialization completed");

        // The Wi-Fi network needs WifiEnterpriseConfig, so it is added only on API 21 and up;
        // older devices skip it without notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addWifiPartnersConfig(appContext);
        }
        isHuaweiInitialized = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void addWifiPartnersConfig(Context context) {
        // Builds an 802.1X network that authenticates with EAP-AKA, the SIM-based EAP method, and
        // adds it to the device's saved networks.
        WifiConfiguration config = new WifiConfiguration();

        // Plain-text SSIDs must be wrapped in double quotes; without them the platform reads the
        // value as hex.
        config.SSID = "\"" + "DOM.RU Mobile" + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.AKA);

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getSystemService can return null, for example on devices without Wi-Fi, and then no
        // network is added.
        if (wifiManager != null) {
            wifiManager.addNetwork(config);
        }
    }

    private static String [] getNativeLibs() {
        // Returns a new array on each call; names carry no lib prefix or .so suffix, and
        // initialization loads them from first to last.
        return new String[] { "uspuvmos", "uspbase", "uspdma",
                "uspepipe", "usphttp", "uspice", "uspimap", "uspimb",
                "uspimbs", "usplogin", "uspmqtt", "uspomp", "uspprotocol",
                "uspsocks5", "uspstg", "uspstgnat", "uspstun", "usptls",
                "uspuportal", "uspuvc", "uspwatcher",
                "hw_media", "call", "cryptotsc", "HME-Audio",
                "HME-Video", "hw_sys", "login", "sci",
                "sci_call", "sci_tls_default", "ssltsc", "tscsvn",
                "mvc_hme", "mvd_hme","uspmediarmt",
                "sci_call_hme_audio", "sci_call_hme_video","usptsc",
                "uspstgtsc"};
    }
}
