/*
 * Serves as the application class for emulator debug builds. It sets up push, Crashlytics,
 * preferences, the activity callbacks and React Native, but loads no native calling SDK, installs
 * no crash handler of its own and creates no notification channel. In release builds onCreate
 * throws before any of its own setup. The lifecycle callbacks count started activities to write
 * the on-screen flag and to emit afterMinimize to JavaScript when the app returns to the
 * foreground.
 */
package com.garveren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import co.eleken.react_native_touch_id_android.FingerprintPackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.appsee.reactnative.AppseeReactPackage;
import com.crashlytics.android.Crashlytics;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.ajalt.reprint.core.Reprint;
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
import org.cydera.sbt.utils.SbtPreferenceManager;
import org.cydera.sbt.utils.SbtUtilsPackage;
import org.cydera.sbtconnect.SbtConnectPackage;

/**
 * Extends Application directly rather than RCSApplication.
 */
public class MainApplicationEmulator extends Application implements ReactApplication {
    /**
     * Assigned in onCreate before the callbacks are registered; the callbacks below dereference
     * it.
     */
    private SharedPreferences mPreferences;

    static {
        // Runs at class load, before onCreate, so MainActivity and the notification icon are set
        // for the caller and messaging services.
        CallerService.setMainActivityClass(MainActivity.class);
        CallerFirebaseMessagingService.setMainActivityClass(MainActivity.class);
        CallerFirebaseMessagingService.setNotificationIcon(R.drawable.sbt_notification);
    }

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Unlike the list in MainApplication, RNViewOverflowPackage is not registered, so JS
            // code that uses it finds no native module in this build.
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
                    new FingerprintPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    /**
     * Tracks started minus stopped activities; no splash is shown when the count reaches zero.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int mActivityCounter = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Set true on every start, so it is restored whenever any activity becomes visible.
            mPreferences.edit().putBoolean("isApplicationOnScreen", true).apply();
            CallerService.startService(activity, new Intent(activity, CallerService.class));
            // A count of zero means the app was off screen; e.g. after the last activity stops (1
            // to 0), the next start emits afterMinimize and counts 0 to 1.
            if (mActivityCounter == 0) {
                ReactInstanceManager rnInstManager = getReactNativeHost().getReactInstanceManager();
                ReactContext reactContext = rnInstManager.getCurrentReactContext();
                // No event is sent while the React context does not exist yet, as on first launch;
                // the count still increments.
                if (reactContext != null) {
                    Log.d("ActivityCounter", "event sent");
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
            // Off screen only once the last started activity stops.
            if (mActivityCounter == 0) {
                mPreferences.edit().putBoolean("isApplicationOnScreen", false).apply();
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
        // Installed before onCreate so classes in secondary dex files can load on pre-Lollipop
        // devices.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any release build crashes here at startup, after super.onCreate but before push,
        // Crashlytics or React Native are set up.
        if (!BuildConfig.DEBUG) {
            throw new RuntimeException("Don't use Emulator app for release.");
        }

        // No default crash handler is replaced and initialization of the calling SDK is never
        // invoked, so none of its native libraries are needed here.
        PushController.getInstance(this).init();
        Fabric.with(this, new Crashlytics());
        mPreferences = SbtPreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        Reprint.initialize(this);
        // React Native needs SoLoader initialized before it loads its native code.
        SoLoader.init(this, false);
    }
}
