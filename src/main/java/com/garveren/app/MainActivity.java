/*
 * Hosts the React Native component "SBDT" and bridges Android events into its JS layer and
 * SbtCallerModule. Permission results are routed by request code to JS events or status calls,
 * some of which also start app initialization or the HuaweiGPS listener. onCreate prepares a
 * splash overlay, a payments client and two wake locks, then handles the launch intent.
 * handleState later uses those wake locks and window flags to keep the screen on, or to let it
 * switch off by proximity, according to call status. Launch and new intents carry call state, an
 * apnPush flag or push extras, and an isHandled extra stops an intent being processed twice.
 */
package com.garveren.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.cydera.sbt.sbtcaller.SbtCallerModule;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.cydera.sbt.sbtcaller.huawei.HuaweiCallerHandler;
import org.cydera.sbt.sbtcaller.huawei.HuaweiGPS;
import org.cydera.sbt.utils.SbtPreferenceManager;

import com.garveren.R;

public class MainActivity extends ReactActivity implements GoogleApiClient.ConnectionCallbacks {

  private PowerManager mPowerManager;
  /**
   * Screen-bright lock that also wakes the device. It is acquired in handleState for call statuses
   * other than Active, Connected, Outgoing and Null, and released on Null.
   */
  private PowerManager.WakeLock mWakeLock;
  /**
   * Proximity screen-off lock. It stays null on API 21+ devices that don't support that level, so
   * every use checks for null.
   */
  private PowerManager.WakeLock mScreenOffWakeLock;
  /**
   * Full-screen splash overlay, null until insertSplashView runs in onCreate, so showSplash must
   * not be called earlier.
   */
  private View mSplashView;
  private PaymentsClient mPaymentsClient;

  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JS side.
    return "SBDT";
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    // Without a live React context no JS event can be sent, so the result goes straight to the
    // default handling.
    com.facebook.react.bridge.ReactContext context = getReactInstanceManager().getCurrentReactContext();
    if (context == null) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }

    // Each handled request code returns early; unknown codes fall through to super below.
    switch (requestCode) {
      case 9:
        // Sends true only if every requested permission was granted.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sbtChatPermissions", checkPermissions(grantResults));
        return;

      case 6:
        SbtCallerModule.getContactsPermissionsStatus(context);
        return;

      case 5:
        SbtCallerModule.getMicrophonePermissionsStatus(context);
        return;

      case 8:
        SbtCallerModule.getStoragePermissionsStatus(context);
        // After a storage result, app initialization runs only if write access is now granted and
        // the application is a MainApplication.
        if (checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
          if (getApplication() instanceof MainApplication) {
            MainApplication.initialization(this);
          }
        }
        return;

      case 7:
        SbtCallerModule.getPhonePermissionsStatus(context);
        return;

      case 4:
        SbtCallerModule.getLocationPermissionsStatus(context);
        // A location grant starts the HuaweiGPS listener, but only where HuaweiCallerHandler
        // allows it.
        if (checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
          if (HuaweiCallerHandler.canUseHuawei()) {
            HuaweiGPS.getInstance(this).registerListener();
          }
        }
        return;

      case 3:
        // Code 3 emits sbtCallerPermissions and then repeats the storage and location follow-ups
        // of codes 8 and 4.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sbtCallerPermissions", checkPermissions(grantResults));
        if (checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
          if (getApplication() instanceof MainApplication) {
            MainApplication.initialization(this);
          }
        }
        if (checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
          if (HuaweiCallerHandler.canUseHuawei()) {
            HuaweiGPS.getInstance(this).registerListener();
          }
        }
        return;
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Returns false at the first non-granted entry, and an empty array gives true. For example,
   * {GRANTED, DENIED} returns false on the second element.
   */
  private boolean checkPermissions(int[] grantResults) {
    for (int grantResult : grantResults) {
      if (grantResult != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }

    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The overlay is added on top of the content set up by super.onCreate and starts hidden.
    insertSplashView();

    Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build();
    mPaymentsClient =  Wallet.getPaymentsClient(this, walletOptions);

    mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
    Log.d("react_sbt", "activity onCreate");

    // Both wake locks are built before the intent is handled below, because handleState acquires
    // and releases them.
    mWakeLock = mPowerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
    // Not reference-counted, so a single release frees the lock however many acquires came before
    // it.
    mWakeLock.setReferenceCounted(false);

    if (Build.VERSION.SDK_INT >= 21) {
      if (mPowerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
        mScreenOffWakeLock = mPowerManager.newWakeLock(
                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getLocalClassName());
        mScreenOffWakeLock.setReferenceCounted(false);
      }
    } else {
      // Proximity wake lock level is hidden before API 21; fall back to its known value
      int proximityLevel = 0x00000020;
      try {
        // Reads the platform field by reflection; any failure keeps the fallback value.
        proximityLevel = PowerManager.class
                .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK")
                .getInt(null);
      } catch (Throwable ignored) {
      }
      mScreenOffWakeLock = mPowerManager.newWakeLock(proximityLevel, getLocalClassName());
      mScreenOffWakeLock.setReferenceCounted(false);
    }

    // At most one branch runs. A state extra wins over apnPush, which wins over generic extras. A
    // state extra of the wrong type is ignored and still blocks the later branches.
    if (getIntent() != null) {
      Intent intent = getIntent();
      if (intent.hasExtra("state")) {
        Serializable state = intent.getSerializableExtra("state");
        if (state != null && state instanceof SbtCallerState) {
          handleState((SbtCallerState) state);
          // handleNewIntent skips any intent carrying isHandled true.
          intent.putExtra("isHandled", true);
        }
      } else if (intent.getBooleanExtra("apnPush", false)) {
        handleApnPush();
        intent.putExtra("isHandled", true);
      } else if (intent.getExtras() != null) {
        // Generic extras count as push data only when conversion yields at least one entry. The
        // map goes into sStartPushData before handlePush, so it is kept even when no React context
        // exists yet.
        HashMap<String, String> data = SbtCallerModule.convertBundle(intent.getExtras());
        if (data.size() > 0) {
          SbtCallerModule.sStartPushData = data;
          handlePush(SbtCallerModule.sStartPushData);
          intent.putExtra("isHandled", true);
        }
      }
    }
  }

  private void insertSplashView() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; addContentView supplies the full-screen layout params.
    mSplashView = inflater.inflate(R.layout.splash, null);
    mSplashView.setVisibility(View.GONE);
    addContentView(mSplashView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
  }

  /**
   * Touches the view directly, so callers must be on the UI thread, unlike
   * hideSplashFromBackground, which posts to it.
   */
  public void showSplash() {
    mSplashView.setVisibility(View.VISIBLE);
  }

  public void hideSplashFromBackground() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mSplashView.setVisibility(View.GONE);
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Registration here is paired with unregistration in onStop.
    if (HuaweiCallerHandler.canUseHuawei()) {
      HuaweiGPS.getInstance(this).registerListener();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (HuaweiCallerHandler.canUseHuawei()) {
      HuaweiGPS.getInstance(this).unregisterListener();
    }
  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {

  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  public PaymentsClient getPaymentsClient() {
    return mPaymentsClient;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d("react_sbt", "activity onNewIntent");
    handleNewIntent(intent);
  }

  private void handleNewIntent(Intent intent) {
    // Intents already marked isHandled are skipped, and state takes precedence over apnPush as in
    // onCreate.
    if (!intent.getBooleanExtra("isHandled", false)) {
      if (intent.hasExtra("state")) {
        Serializable state = intent.getSerializableExtra("state");
        if (state != null && state instanceof SbtCallerState) {
          handleState((SbtCallerState) state);
        }
      } else if (intent.getBooleanExtra("apnPush", false)) {
        handleApnPush();
      }
      // Push extras reach JS as "sbtPush" through SbtCallerModule.onNewIntent, called by super.
    }
  }

  private void handleApnPush() {
    com.facebook.react.bridge.ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
    // With no React context nothing is recorded or emitted, not even the preference flag.
    if (reactContext == null) {
      return;
    }

    // The preference flag is set first, then come the JS event with an empty payload and the
    // history dispatch, and last the static sNeedShowApnPush flag.
    SbtPreferenceManager.getDefaultSharedPreferences(getApplicationContext())
            .edit().putBoolean("apnInfoShown", true).apply();
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("sbtApnPush", "");
    SbtCallerModule.dispatchApnPushHistory(reactContext);
    SbtCallerModule.sNeedShowApnPush = true;
  }

  private void handlePush(Map<String, String> data) {
    com.facebook.react.bridge.ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
    if (reactContext == null) {
      return;
    }

    // Runs only once a React context exists; otherwise the method returns without passing the data
    // on.
    SbtCallerModule.handlePush(reactContext, data);
  }

  public void handleState(SbtCallerState state) {
    // The state is stored before the switch whatever its status. mWakeLock is dereferenced below,
    // so onCreate must have run first.
    SbtCallerModule.sStartCallState = state;
    Log.d("react_sbt", "activity handleState");

    Window window = getWindow();
    // Active, Connected and Outgoing only take the proximity lock, and Null releases both locks
    // and clears the window flags. Every other status takes the bright lock and adds flags that
    // turn the screen on, dismiss the keyguard, show over the lock screen and keep the screen on.
    switch (state.getCallInfo().getCallStatus()) {
      case Active:
      case Connected:
      case Outgoing:
        // Null-checked because the proximity lock may not exist on this device.
        if (mScreenOffWakeLock != null && !mScreenOffWakeLock.isHeld()) {
          mScreenOffWakeLock.acquire();
        }
        break;
      case Null:
        if (mWakeLock.isHeld()) {
          mWakeLock.release();
        }

        if (mScreenOffWakeLock != null && mScreenOffWakeLock.isHeld()) {
          mScreenOffWakeLock.release();
        }

        // Each flag added in the default branch is cleared here, so a Null state undoes them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        break;
      default:
        if (!mWakeLock.isHeld()) {
          mWakeLock.acquire();
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        break;
    }
  }
}
