/*
 * Covers the SbtCaller methods that do not place calls. Every call() goes through CallerTestBase.
 * That helper sends the method to JS, passes each CallerService intent it started to the kept
 * service and idles the looper, so results can be read right after. Each test checks one of three
 * things: the promise Reply, a value from the last sbtCallerUpdate, or the last named event. The
 * host's Wi-Fi, telephony, permission and location state is set up through Robolectric shadows and
 * static hooks.
 */
package org.cydera.sbt.sbtcaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.facebook.react.ReactInstanceManager;
import com.garveren.app.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cydera.sbt.sbtcaller.huawei.HuaweiGPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** What the SbtCaller module does outside the two call stacks. */
@RunWith(RobolectricTestRunner.class)
public class CallerModuleTest extends CallerTestBase {

    @Test
    public void getStateSendsTheServiceState() throws Exception {
        // startApp has already waited for Connected, so the state sent here shows connection
        // status 2 with login and call status both 0.
        call("getState");
        assertEquals(2, state("connection", "status"));
        assertEquals(0, state("login", "status"));
        assertEquals(0, state("call", "status"));
    }

    @Test
    public void startCallNativeDialsFromTheActivity() throws Exception {
        // The number is dialled with ACTION_CALL and a tel: URI started from the activity, and the
        // promise resolves.
        ReactInstanceManager.Reply reply = call("startCallNative", "+79001234567");
        Intent dial = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+79001234567", dial.getDataString());
        assertTrue(reply.resolved);
    }

    @Test
    public void requestPermissionsReachesTheActivityAndItsAnswerIsSent() throws Exception {
        call("requestPermissions");
        ShadowActivity.PermissionsRequest request = shadowOf(activity.get()).getLastRequestedPermission();
        assertEquals(SbtCallerModule.REQUEST_PERMISSIONS_CODE, request.requestCode);
        // The permissions are granted before the result is delivered, so the module's own check
        // after the result sees them as held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertEquals(true, lastEvent("sbtCallerPermissions"));
    }

    @Test
    public void eachPermissionGroupIsRequestedWithItsCodeAndReportsItsStatus() throws Exception {
        // Request codes run in this order, one apart, starting at
        // REQUEST_LOCATION_PERMISSIONS_CODE; for example, Contacts uses that code + 2. Only
        // RECORD_AUDIO is granted, so Microphone reports "Granted" in its sbtMicrophonePermission
        // event and every other group reports "Denied".
        String[] groups = {"Location", "Microphone", "Contacts", "Phone", "Storage"};
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        for (int i = 0; i < groups.length; i++) {
            call("request" + groups[i] + "Permissions");
            assertEquals(SbtCallerModule.REQUEST_LOCATION_PERMISSIONS_CODE + i, shadowOf(activity.get()).getLastRequestedPermission().requestCode);
            call("get" + groups[i] + "PermissionsStatus");
            assertEquals(groups[i].equals("Microphone") ? "Granted" : "Denied",
                    ((Map<?, ?>) lastEvent("sbt" + groups[i] + "Permission")).get("status"));
        }
    }

    @Test
    public void getConstantsKeepsOneDeviceId() {
        // The module instance is read straight from the host so getConstants can be called twice
        // on it.
        SbtCallerModule module = (SbtCallerModule) host.getModules().get("SbtCaller");
        Map<String, Object> constants = module.getConstants();
        assertEquals(SbtCallerModule.getDeviceId(app), constants.get("deviceId"));
        // A second getConstants call returns the same device id, and both calls match
        // SbtCallerModule.getDeviceId(app).
        assertEquals(constants.get("deviceId"), module.getConstants().get("deviceId"));
        assertEquals(Arrays.asList(Build.MANUFACTURER, "testing"), Arrays.asList(constants.get("manufacturer"), constants.get("testing")));
    }

    @Test
    public void wifiAndGpsInfoCarriesTheDeviceIdAndTheLastFix() throws Exception {
        // Sets up Wi-Fi as connected at -50 dBm and makes it the active network. The test then
        // feeds a GPS fix to the HuaweiGPS singleton, which getWifiAndGPSInfo reads.
        wifi(true);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.625);
        HuaweiGPS.getInstance(app).onLocationChanged(fix);

        // lastKnownGPS joins the id set here and the fix with six decimals: 55.75 becomes
        // "55.750000", giving "device-1;55.750000;37.625000".
        call("setDeviceId", "device-1");
        Map<?, ?> info = (Map<?, ?>) call("getWifiAndGPSInfo").value;
        assertEquals(Arrays.asList(true, -50, "device-1;55.750000;37.625000"),
                Arrays.asList(info.get("wifiStatus"), info.get("rssi"), info.get("lastKnownGPS")));
    }

    @Test
    public void wifiAndGpsInfoIsAnsweredWithNoActiveNetwork() throws Exception {
        // With no active network, the promise still resolves, and its map still holds the
        // lastKnownGPS key.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ReactInstanceManager.Reply reply = call("getWifiAndGPSInfo");
        assertTrue(reply.resolved);
        assertTrue(((Map<?, ?>) reply.value).containsKey("lastKnownGPS"));
    }

    @Test
    public void gsmWifiStatusAndSimInfoAnswerAsTheHostIs() throws Exception {
        call("getGSMWiFiStatus");
        // On a fresh host neither GSM nor Wi-Fi is up. After the network operator "25020" is set
        // and Wi-Fi is turned on, both read as true.
        assertEquals("{\"gsmStatus\":false,\"wifiStatus\":false}", lastEvent("sbtGsmWifiStatus").toString());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkOperator("25020");
        wifi(true);
        call("getGSMWiFiStatus");
        assertEquals("{\"gsmStatus\":true,\"wifiStatus\":true}", lastEvent("sbtGsmWifiStatus").toString());

        // getSimInfo needs READ_PHONE_STATE. With subscriber id "250201234567890" set, the SIM
        // reads as isSbtSim true and not dual.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setSubscriberId("250201234567890");
        call("getSimInfo");
        assertEquals("{\"isSbtSim\":true,\"isDualSim\":false}", lastEvent("sbtSimInfo").toString());
    }

    @Test
    public void tokenIsSentOnRequestAndOnRefresh() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        call("getToken");
        assertEquals(token, ((Map<?, ?>) lastEvent("sbtFirebaseToken")).get("token"));
        // Clears the recorded events, so the token read after the refresh can only come from the
        // refresh.
        host.getCurrentReactContext().getEmittedEvents().clear();

        // The instance-ID service is built directly, and the intents its refresh starts reach
        // CallerService through deliver().
        Robolectric.buildService(CallerFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        deliver();
        assertEquals(token, ((Map<?, ?>) lastEvent("sbtFirebaseToken")).get("token"));
    }

    @Test
    public void otherPushIsANotificationCarryingItsData() {
        Map<String, String> data = new HashMap<>();
        data.put("notification_id", "7");
        data.put("url", "app://scene/chat");
        // Delivers a push carrying a notification and data. The "notification_id" value 7 becomes
        // the id the notification is posted under.
        FirebaseMessagingService.deliver(app, new RemoteMessage(data, new RemoteMessage.Notification("News", "Read it")));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        // The notification's content intent opens MainActivity and carries the push's url as an
        // extra.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("app://scene/chat", opens.getStringExtra("url"));
    }

    @Test
    public void forcedApnNotificationIsKeptInTheHistoryUntilCleared() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        call("forceNotifyAPN");
        // Polls every 100 ms, for up to 20 s, until notification 1001 is posted. The loop ends at
        // the deadline without failing, so the history size below is what reports a miss.
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(notifications).getNotification(1001) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        call("getAphPushHistory");
        assertEquals(1, ((List<?>) lastEvent("sbtApnPushHistory")).size());
        // After clearAphPushHistory, the next history event is an empty list.
        call("clearAphPushHistory");
        call("getAphPushHistory");
        assertTrue(((List<?>) lastEvent("sbtApnPushHistory")).isEmpty());
    }

    @Test
    public void settingsScreensAndTheFileViewerAreStarted() throws Exception {
        ShadowActivity shadow = shadowOf(activity.get());
        call("openAPNSettings");
        assertEquals(Settings.ACTION_APN_SETTINGS, shadow.getNextStartedActivity().getAction());
        // openDateTimeSettings calls back with a single empty string and starts the date settings
        // for a result, so the test reads it with getNextStartedActivityForResult.
        assertArrayEquals(new Object[]{""}, call("openDateTimeSettings").callbacks.get(0));
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadow.getNextStartedActivityForResult().intent.getAction());

        // The data URI carries "%PDF-1.4" in Base64. The callback's second argument is the path of
        // a file holding the decoded bytes.
        Object[] opened = call("base64FileOpen", "data:application/pdf;base64,"
                + Base64.encodeToString("%PDF-1.4".getBytes(), Base64.NO_WRAP), "application/pdf").callbacks.get(0);
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(Paths.get((String) opened[1]))));
        // The viewer intent is not started itself: it travels under EXTRA_INTENT inside the intent
        // that was started.
        Intent viewer = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, "application/pdf"), Arrays.asList(viewer.getAction(), viewer.getType()));
    }

    @Test
    public void crashAppThrows() throws Exception {
        try {
            // The RuntimeException thrown in the module comes back through host.call with the
            // message passed in.
            call("crashApp", "on purpose");
            fail();
        } catch (RuntimeException e) {
            assertEquals("on purpose", e.getMessage());
        }
    }
}
