/*
 * Exercises the main React activity under the app's own runner. It covers which modules and view
 * managers the activity hosts, and the splash view as the activity leaves and returns. It also
 * covers window flags and the wake lock for call states, intents forwarded to JavaScript, and
 * permission results turned into events. The helpers reach the application's React host and count
 * or read the events its current context emitted, so most assertions are about what JavaScript
 * receives.
 */
package com.garveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.rcs.login.LoginApi;

import org.cydera.sbt.sbtcaller.data.SbtCallStatus;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.cydera.sbt.sbtcaller.huawei.HuaweiGPS;
import org.cydera.sbt.utils.SbtPreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

/**
 * Start.Runner sets BuildConfig.DEBUG to false in the sandbox before each test, so these tests run
 * the app's non-debug path.
 */
@RunWith(Start.Runner.class)
public class MainActivityTest {
    /**
     * These four window flags together wake the screen, keep it on and show the activity over the
     * keyguard. Tests mask the window's flags with this value to check that all four are set, or
     * that all four are cleared.
     */
    private static final int SHOW_OVER_LOCK = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    private static ReactInstanceManager host(MainActivity activity) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * The splash is taken to be the last child of the content frame, the one drawn on top. This
     * needs at least one child, or getChildAt(-1) returns null.
     */
    private static View splash(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Counting, rather than finding, lets a test assert that exactly one more event of a name was
     * emitted than before some step.
     */
    private static int count(ReactInstanceManager host, String event) {
        int n = 0;
        for (Object[] e : host.getCurrentReactContext().getEmittedEvents()) {
            n += e[0].equals(event) ? 1 : 0;
        }
        return n;
    }

    /**
     * Only the call status of the SbtCallerState is set. The activity acts on this state extra
     * both at launch and through newIntent, as callStateTakesTheScreenAndLocks shows.
     */
    private static Intent withState(SbtCallStatus status) {
        SbtCallerState state = new SbtCallerState();
        state.getCallInfo().setCallStatus(status);
        return new Intent().putExtra("state", state);
    }

    @Test
    public void hostsSbdtWithEveryPackageAndAHiddenSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("SBDT", activity.getMainComponentName());
        // Both lists are compared in order, so these assertions pin the order of the maps' keys as
        // well as their contents.
        assertEquals(List.of("FabricUtils", "SbtCaller", "SbtUtils", "RnCommonUtils", "SbtAndroidPay", "SbtSamsungPay",
                "SbtChat", "SBRSignatureModule"), List.copyOf(host(activity).getModules().keySet()));
        assertEquals(List.of("SbtAndroidPayButton", "SBRSignature"), List.copyOf(host(activity).getViewManagers().keySet()));
        assertEquals(View.GONE, splash(activity).getVisibility());
    }

    @Test
    public void leavingShowsTheSplashAndReturningEmitsAfterMinimize() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ReactInstanceManager host = host(activity);
        // Stopping makes the splash visible. The event count is taken only after that, so the
        // return is measured as exactly one afterMinimize.
        controller.pause().stop();
        assertEquals(View.VISIBLE, splash(activity).getVisibility());
        int before = count(host, "afterMinimize");
        controller.restart().start().resume();
        assertEquals(before + 1, count(host, "afterMinimize"));
        // JavaScript hides the splash through SbtCaller.hideSplash. The looper is idled before the
        // check because the visibility change does not show until queued work runs.
        host.call("SbtCaller", "hideSplash");
        idleMainLooper();
        assertEquals(View.GONE, splash(activity).getVisibility());
    }

    @Test
    public void callStateTakesTheScreenAndLocks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, withState(SbtCallStatus.Incoming)).setup();
        MainActivity activity = controller.get();
        // The wake lock taken for the Incoming state is kept, so the test can see it released on
        // the Null state and held again after handleState.
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        assertEquals(SHOW_OVER_LOCK, activity.getWindow().getAttributes().flags & SHOW_OVER_LOCK);
        controller.newIntent(withState(SbtCallStatus.Null));
        assertEquals(0, activity.getWindow().getAttributes().flags & SHOW_OVER_LOCK);
        assertFalse(bright.isHeld());
        // The state goes through an intent and back out, so handleState receives a deserialized
        // SbtCallerState object rather than the intent.
        activity.handleState(withState(SbtCallStatus.Incoming).getSerializableExtra("state", SbtCallerState.class));
        assertTrue(bright.isHeld());
    }

    @Test
    public void apnAndPushIntentsReachJs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ReactInstanceManager host = host(activity);
        // An apnPush intent emits sbtApnPush exactly once, sends a sbtApnPushHistory event and
        // records apnInfoShown in the default preferences.
        controller.newIntent(new Intent().putExtra("apnPush", true));
        assertEquals(1, count(host, "sbtApnPush"));
        assertNotNull(TestHosts.lastEvent(host, "sbtApnPushHistory"));
        assertTrue(SbtPreferenceManager.getDefaultSharedPreferences(activity).getBoolean("apnInfoShown", false));
        controller.newIntent(new Intent().putExtra("orderId", "42"));
        // Counting after the orderId intent checks that it produced exactly one sbtPush, not one
        // per lifecycle step.
        assertEquals("pushed once", 1, count(host, "sbtPush"));
        assertEquals("42", ((ReadableMap) TestHosts.lastEvent(host, "sbtPush")).getString("orderId"));
    }

    @Test
    public void permissionResultsBecomeEvents() throws Exception {
        // HuaweiGPS is a process singleton; this test's application is a new process.
        java.lang.reflect.Field gps = HuaweiGPS.class.getDeclaredField("sInstance");
        gps.setAccessible(true);
        // Nulling the static field makes the next getInstance build a fresh object bound to this
        // test's application.
        gps.set(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager host = host(activity);
        int granted = PackageManager.PERMISSION_GRANTED;
        // The request codes map to events as asserted here: 9 to chat, 3 to caller, 5 to
        // microphone, 6 to contacts, 7 to phone, 4 to location and 8 to storage. The chat and
        // caller events carry a plain boolean; the others carry a map with a status string.
        activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA}, new int[]{granted});
        assertEquals(true, TestHosts.lastEvent(host, "sbtChatPermissions"));
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(false, TestHosts.lastEvent(host, "sbtCallerPermissions"));
        String[][] events = {{"5", "sbtMicrophonePermission"}, {"6", "sbtContactsPermission"}, {"7", "sbtPhonePermission"}};
        for (String[] e : events) {
            // Empty permission and result arrays still produce Denied, so a result with no granted
            // entry counts as a denial.
            activity.onRequestPermissionsResult(Integer.parseInt(e[0]), new String[0], new int[0]);
            assertEquals("Denied", ((ReadableMap) TestHosts.lastEvent(host, e[1])).getString("status"));
        }

        // Location granted: the GPS listener is registered again.
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The listener is removed first, so the later non-empty check on location listeners proves
        // the location grant registered it again.
        HuaweiGPS.getInstance(activity).unregisterListener();
        // The grant is recorded on the application's shadow as well as passed in the results
        // array, so any permission check the app makes agrees with the result it is handed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{granted});
        assertEquals("Granted", ((ReadableMap) TestHosts.lastEvent(host, "sbtLocationPermission")).getString("status"));
        assertFalse(shadowOf(location).getLocationUpdateListeners().isEmpty());

        // Storage granted: the RCS stack is set up.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(8, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{granted});
        assertEquals("Granted", ((ReadableMap) TestHosts.lastEvent(host, "sbtStoragePermission")).getString("status"));
        assertEquals("ims.carrier.example", LoginApi.getConfig(5, Integer.MAX_VALUE));
    }
}
