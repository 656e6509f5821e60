/*
 * Runs Wi-Fi calling through the RCS login: before each test the application is initialized and
 * Wi-Fi turned on, and after each test LoginApi is logged out. Commands go in by name through
 * call(), and results are read back with state(section, key). The helpers chain: login() enables
 * Wi-Fi incoming calls and logs in, talk() adds an outgoing call to PEER and returns its ID, and
 * ring() has NetworkSide raise an incoming call. Login status is 0 when logged out and 2 when
 * logged in. Call status goes 0, 2, 4 and back to 0.
 */
package org.cydera.sbt.sbtcaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garveren.app.MainApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.NetworkSide;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cydera.sbt.sbtcaller.data.SbtCallStatus;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RCS (Wi-Fi) calls: the module's commands through CallerService and the RCS engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RcsCallsTest extends CallerTestBase {
    /**
     * Number that talk() dials; it comes back as the call's phone and, in the handover test, as
     * the tel: URI.
     */
    private static final String PEER = "+79007654321";

    /**
     * Every test starts on Wi-Fi; tests that need it off switch it off themselves.
     */
    @Before
    public void rcs() {
        MainApplication.initialization(app);
        wifi(true);
    }

    /**
     * LoginApi is called statically, so its login is reset here and is not carried by the test
     * instance into the next test.
     */
    @After
    public void rcsLogout() {
        LoginApi.logout();
    }

    /**
     * wifiIncomingCalls is set before loginHuawei, because the test that logs in without it sees
     * status 0. The expected login, 79001234567, is the code 7 joined to the number.
     */
    private void login() throws Exception {
        call("setSettings", new JSONObject().put("wifiIncomingCalls", true));
        call("loginHuawei", "7", "9001234567", "secret");
    }

    /**
     * The callID is read from the state right after startCallHuawei, with no waiting; callers pass
     * it on to endCall, sendDtmf and the quality and handover queries.
     */
    private String talk() throws Exception {
        login();
        call("startCallHuawei", PEER, new JSONObject());
        return (String) state("call", "callID");
    }

    /**
     * The ID is built here from NetworkSide's numeric id rather than read from the state, e.g. id
     * 5 gives huawei_5; the push test checks it against the callID in the started activity.
     */
    private String ring() {
        long id = NetworkSide.incomingCall("+79005550101");
        idle();
        return "huawei_" + id;
    }

    @Test
    public void loginHuaweiWithWifiCallsOnLogsIn() throws Exception {
        login();
        assertEquals(Arrays.asList(2, "79001234567"), Arrays.asList(state("loginHuawei", "status"), state("loginHuawei", "login")));
    }

    @Test
    public void startCallHuaweiGoesOutgoingThenActiveAndEndCallEndsIt() throws Exception {
        // The huawei_ prefix marks an RCS call, as ring() assumes when it builds its IDs.
        String callId = talk();
        assertTrue(callId.startsWith("huawei_"));
        assertEquals(Arrays.asList("Huawei", PEER), Arrays.asList(state("call", "callerType"), state("call", "phone")));
        call("endCall", callId, new JSONObject());
        // 0, 2, 4, 0 is idle, then outgoing, then active, then idle again after endCall; unlike
        // the VoIP path there is no 3 between.
        assertEquals(Arrays.asList(0, 2, 4, 0), callStatuses());
    }

    @Test
    public void startCallHuaweiAgainDuringTheCallLeavesNoSignalPollingAfterIt() throws Exception {
        String callId = talk();
        // A second start while a call is running must not leave a WifiSignalUpdater thread alive
        // once the first call ends; the check scans every live thread by its class's simple name.
        call("startCallHuawei", PEER, new JSONObject());
        call("endCall", callId, new JSONObject());
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("WifiSignalUpdater")));
    }

    @Test
    public void startCallHuaweiWhenNotLoggedInWaitsForTheLogin() throws Exception {
        call("loginHuawei", "7", "9001234567", "secret");
        // Without the wifiIncomingCalls setting the login stays at 0 even after getState.
        call("getState");
        assertEquals(0, state("loginHuawei", "status"));

        // startCallHuawei still finishes the pending login (2) and then reaches status 4 with the
        // peer's number.
        call("startCallHuawei", PEER, new JSONObject());
        assertEquals(Arrays.asList(2, 4, PEER), Arrays.asList(state("loginHuawei", "status"), state("call", "status"), state("call", "phone")));
    }

    @Test
    public void pushLogsInAndTheIncomingCallIsShownAnsweredAndEnded() throws Exception {
        // With Wi-Fi off the login cannot complete, so the push below is what brings the status to
        // 2.
        wifi(false);
        login();
        call("getState");
        assertEquals(0, state("loginHuawei", "status"));
        wifi(true);
        Map<String, String> push = new HashMap<>();
        push.put("huawei_incoming_call", "1");
        // The receiver number matches the login built in login(); deliver() runs after the push
        // and before the status is read.
        push.put("receiver_number", "79001234567");
        FirebaseMessagingService.deliver(app, new RemoteMessage(push));
        deliver();
        assertEquals(2, state("loginHuawei", "status"));

        String callId = ring();
        // The incoming call starts an activity whose serialized "state" extra already holds
        // Incoming and the same huawei_ ID.
        SbtCallerState shown = (SbtCallerState) shadowOf(app).getNextStartedActivity().getSerializableExtra("state");
        assertEquals(SbtCallStatus.Incoming, shown.getCallInfo().getCallStatus());
        assertEquals(callId, shown.getCallInfo().getCallID());
        call("answerCall", callId, new JSONObject());
        assertEquals(4, state("call", "status"));
        call("endCall", callId, new JSONObject());
        assertEquals(0, state("call", "status"));
    }

    @Test
    public void declineCallEndsTheIncomingSession() throws Exception {
        login();
        String callId = ring();
        call("declineCall", callId, new JSONObject());
        assertEquals(0, state("call", "status"));
        assertFalse(NetworkSide.remoteHangup(0));
    }

    @Test
    public void sendDtmfReachesThePeer() throws Exception {
        String callId = talk();
        call("sendDtmf", callId, "7");
        // The main looper is advanced 500 ms before the check. endsWith lets earlier digits come
        // before the 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(NetworkSide.receivedDtmf().endsWith("7"));
    }

    @Test
    public void qualityReportsReachTheStateAndQualityInfoTheCallback() throws Exception {
        String callId = talk();
        // Each quality report is followed by idle() before call.quality is read, and the values 0
        // and 2 are mirrored as they are.
        NetworkSide.quality(0);
        idle();
        assertEquals(0, state("call", "quality"));
        NetworkSide.quality(2);
        idle();
        assertEquals(2, state("call", "quality"));

        // The quality info is a nine-value callback for the live call and an empty one for an ID
        // the module doesn't know.
        assertEquals(9, call("getCallQualityInfo", callId).callbacks.get(0).length);
        assertEquals(0, call("getCallQualityInfo", "melbevex-1").callbacks.get(0).length);
    }

    @Test
    public void handoverNeedsAQualifyingSimAndDialsTheFeatureUri() throws Exception {
        // Both permissions are granted first, so only the subscriber ID differs between the false
        // and true answers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("310260000000000");
        String callId = talk();
        assertArrayEquals(new Object[]{false}, call("canUseHandover", callId).callbacks.get(0));

        shadowOf(telephony).setSubscriberId("250201234567890");
        assertArrayEquals(new Object[]{true}, call("canUseHandover", callId).callbacks.get(0));
        // startHandover dials the peer with ACTION_CALL and sets isHandoverTriggered in the call
        // state.
        call("startHandover");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:" + PEER), Arrays.asList(dial.getAction(), dial.getDataString()));
        assertEquals(true, state("call", "isHandoverTriggered"));
    }

    @Test
    public void connectivityChangeWithoutWifiLogsOutAndTellsOfTheApn() throws Exception {
        login();
        wifi(false);
        // Network info for the mobile network is cleared, so the broadcast sent by hand finds
        // neither Wi-Fi nor mobile data.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        new InternetBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        deliver();
        // The login drops to 0 and notification 1001 is posted.
        assertEquals(0, state("loginHuawei", "status"));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001));
    }
}
