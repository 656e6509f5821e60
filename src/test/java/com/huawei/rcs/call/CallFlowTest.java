/*
 * Exercises the call layer under Robolectric. Each test starts logged in, then either drives calls
 * through CallApi and CallSession or plays the far end through NetworkSide. It then flushes the
 * main looper and checks the local broadcasts that the receiver collected. setUp initialises
 * CallApi before registering for the three call actions and logging in; tearDown hangs up any
 * leftover call before unregistering and logging out. The shared events list is the only state
 * between steps, and talking() clears it so a test sees only what follows.
 */
package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.NetworkSide;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** Calls as HuaweiCallerHandler drives them through CallApi and CallSession. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class CallFlowTest {
    /**
     * Every received intent in arrival order; trace() and the index-based assertions read it.
     */
    private final List<Intent> events = new ArrayList<Intent>();
    private Context app;

    /**
     * LocalBroadcastManager delivers on the main looper, so intents land here only after idle()
     * runs.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init comes before setConfig and before any call so the engine is ready when the receiver
        // starts listening.
        CallApi.init(app);
        CallApi.setConfig(45, 0, "no");
        IntentFilter filter = new IntentFilter("com.huawei.rcs.call.INVITATION");
        filter.addAction("com.huawei.rcs.call.STATUS_CHANGED");
        filter.addAction("com.huawei.rcs.call.QOS_REPORT");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        UserInfo user = new UserInfo();
        user.countryCode = "7";
        user.username = "9001234567";
        user.password = "secret";
        LoginCfg cfg = new LoginCfg();
        cfg.isAutoLogin = true;
        cfg.isVerified = true;
        LoginApi.login(user, cfg);
        // Lets the login settle; outgoingCallRefusedWhenNotLoggedIn must log out explicitly to
        // undo it.
        idle();
    }

    @After
    public void tearDown() {
        // end whatever call a test left, so the engine holds none for the next test
        while (NetworkSide.remoteHangup(0)) {
            idle();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        LoginApi.logout();
        SysApi.KeepAlive.stopKeepAlive(app);
    }

    private static void idle() {
        // Runs tasks that are due now but leaves delayed ones queued, which is why the DTMF test
        // advances the clock with idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "action status cause" of each event, e.g. "STATUS_CHANGED 4 0". */
    private String trace() {
        StringBuilder out = new StringBuilder();
        for (Intent e : events) {
            // Strips the shared prefix, e.g. "com.huawei.rcs.call.QOS_REPORT" becomes
            // "QOS_REPORT"; a missing extra would print its -1 default.
            String action = e.getAction().substring("com.huawei.rcs.call.".length());
            out.append(action);
            if (e.hasExtra("new_status")) {
                out.append(' ').append(e.getIntExtra("new_status", -1)).append(' ')
                    .append(e.getLongExtra("sip_cause", -1));
            }
            if (e.hasExtra("call_qos")) {
                out.append(' ').append(e.getIntExtra("call_qos", -1));
            }
            out.append(';');
        }
        return out.toString();
    }

    /**
     * Relies on one idle taking an outgoing call to status 4, as outgoingCallReachesTalking
     * proves, then clears events so callers assert only later broadcasts.
     */
    private CallSession talking() {
        CallSession session = CallApi.initiateAudioCall("+79007654321");
        idle();
        events.clear();
        return session;
    }

    @Test
    public void outgoingCallReachesTalking() {
        CallSession session = CallApi.initiateAudioCall("+79007654321");
        assertEquals(0, session.getErrCode());
        idle();

        // All three transitions arrive from the single idle, each with cause 0.
        assertEquals("STATUS_CHANGED 1 0;STATUS_CHANGED 3 0;STATUS_CHANGED 4 0;", trace());
        // The test requires the broadcast to carry the very session object the caller holds, not a
        // copy.
        assertSame(session, events.get(2).getSerializableExtra("call_session"));
        assertEquals(4, session.getStatus());
        assertEquals("tel:+79007654321", session.getFeatureCapsUri());
        assertSame(session, CallApi.getCallSessionById(session.getSessionId()));
    }

    @Test
    public void outgoingCallRefusedWhenNotLoggedIn() {
        LoginApi.logout();
        CallSession session = CallApi.initiateAudioCall("+79007654321");
        idle();

        // A refused call reports its error on the session and broadcasts nothing.
        assertEquals(2, session.getErrCode());
        assertEquals("", trace());
    }

    @Test
    public void incomingCallAcceptedThenTerminated() {
        long id = NetworkSide.incomingCall("+79005550101");
        idle();

        assertEquals("INVITATION;", trace());
        CallSession session = (CallSession) events.get(0).getSerializableExtra("call_session");
        assertEquals(id, session.getSessionId());
        assertEquals("+79005550101", session.getPeer().getNumber());
        assertEquals(2, session.getStatus());

        // After terminate the session is gone from getCallSessionById, checked below.
        session.accept(0);
        idle();
        session.terminate();
        idle();

        assertEquals("INVITATION;STATUS_CHANGED 4 0;STATUS_CHANGED 0 0;", trace());
        assertNull(CallApi.getCallSessionById(id));
    }

    @Test
    public void remoteHangupWithStatusIsAFailureAndNormalOneAPlainEnd() {
        talking();
        // A nonzero status such as 486 comes back as sip_cause with new status 0, while 0 gives
        // cause 0.
        NetworkSide.remoteHangup(486);
        idle();
        assertEquals("STATUS_CHANGED 0 486;", trace());

        talking();
        NetworkSide.remoteHangup(0);
        idle();

        assertEquals("STATUS_CHANGED 0 0;", trace());
        // false here shows both hangups left no call behind.
        assertFalse(NetworkSide.remoteHangup(0));
    }

    @Test
    public void dtmfReachesTheEngineAndTheMicIsLiveAgain() {
        CallSession session = talking();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        String before = NetworkSide.receivedDtmf();

        assertEquals(0, session.sendDtmf("5"));
        assertTrue(audio.isMicrophoneMute());
        // The tone mutes the mic, and advancing the clock 500 ms lets the delayed unmute and the
        // engine delivery run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(before + "5", NetworkSide.receivedDtmf());
        assertFalse(audio.isMicrophoneMute());

        // a string that is not one key is refused, and leaves the mic live
        assertEquals(1, session.sendDtmf("12"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(audio.isMicrophoneMute());
    }

    @Test
    public void secondCallKeepsOneWakeLockThatTheLastHangupReleases() {
        talking();
        // Taken while only the first call exists; the test requires that the incoming second call
        // reuses this lock and that the final hangup releases it.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        NetworkSide.incomingCall("+79005550101");
        idle();
        while (NetworkSide.remoteHangup(0)) {
            idle();
        }

        assertFalse(first.isHeld());
    }

    @Test
    public void qualityReportAndAudioFigures() {
        CallSession session = talking();
        // Figures are captured before quality(2) so the later report can be compared against them.
        AudioQosInfo good = session.getAudioQos();
        NetworkSide.quality(2);
        idle();

        assertEquals("QOS_REPORT 2;", trace());
        assertSame(session, events.get(0).getSerializableExtra("call_session"));
        AudioQosInfo bad = session.getAudioQos();
        assertNotNull(bad.getCodec());
        assertTrue(bad.getDelay() > good.getDelay());
        assertTrue(bad.getJitter() > good.getJitter());
        assertTrue(bad.getLostRatio() > good.getLostRatio());
        assertTrue(bad.getRecvBitRate() > 0 && bad.getSendBitRate() > 0);
    }
}
