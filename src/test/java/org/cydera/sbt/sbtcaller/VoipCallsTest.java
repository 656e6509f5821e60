/*
 * Runs VoIP calls against the base class's loopback server; results arrive asynchronously, so
 * login(), ring() and awaitCall() poll the service state until it changes. Peer opens its own
 * WebSocket as another user, so outgoing calls can be answered and their disconnects observed from
 * the far side. Commands go in by name through call(), and results come back through state(),
 * lastEvent() and the activities started from pushes. Call status is 0 when idle, 1 for incoming,
 * 2 for outgoing, 3 once connected and 4 while active. Login status is 0 or 2.
 */
package org.cydera.sbt.sbtcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.dalnoria.melbevex.MelbeVexClient;
import com.garveren.app.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.cydera.sbt.sbtcaller.data.SbtCallStatus;
import org.cydera.sbt.sbtcaller.data.SbtCallerState;
import org.cydera.sbt.sbtcaller.data.SbtConnectionStatus;
import org.cydera.sbt.sbtcaller.data.SbtLoginInfo;
import org.cydera.sbt.sbtcaller.data.SbtLoginStatus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VoIP calls: the module's commands through CallerService and the SDK to the loopback server. */
@RunWith(RobolectricTestRunner.class)
public class VoipCallsTest extends CallerTestBase {

    /**
     * Waits for Connected first, then for either LoggedIn or any login error, so a wrong password
     * also returns here instead of timing out.
     */
    private void login(String password) throws Exception {
        call("login", "alice", password);
        await(() -> connection() == SbtConnectionStatus.Connected);
        await(() -> {
            SbtLoginInfo info = service.get().getCurrentState().getLoginInfo();
            return info.getLoginStatus() == SbtLoginStatus.LoggedIn || info.getLoginError() != null;
        });
    }

    /**
     * ringUser returns the call ID the server created; waiting for Incoming makes sure the module
     * has the call before the test answers or declines it.
     */
    private String ring(String from) throws Exception {
        String callId = server.ringUser(from, "alice");
        await(() -> service.get().getCurrentState().getCallInfo().getCallStatus() == SbtCallStatus.Incoming);
        return callId;
    }

    /**
     * Boxes status so that equals compares Integer with Integer; before a call exists state()
     * gives something unequal, and the wait simply goes on.
     */
    private void awaitCall(int status) throws InterruptedException {
        await(() -> Integer.valueOf(status).equals(state("call", "status")));
    }

    @Test
    public void loginLogsInWithTheDisplayName() throws Exception {
        // The display name Alice is not passed in by the test; it comes back with the login of
        // user alice.
        login("alice-pass");
        assertEquals(Arrays.asList(2, "alice", "Alice"),
                Arrays.asList(state("login", "status"), state("login", "login"), state("login", "displayName")));
    }

    @Test
    public void wrongPasswordAndUnreachableServerAreReportedAndRetried() throws Exception {
        login("wrong");
        // The wrong password leaves the login at 0 with error 2.
        assertEquals(Arrays.asList(0, 2), Arrays.asList(state("login", "status"), state("login", "error")));

        MelbeVexClient.instance().closeConnection();
        await(() -> connection() == SbtConnectionStatus.NotConnected);
        // Port 0 binds a free port, and closing it at once leaves a port where nothing listens.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("melbevex.server", "127.0.0.1:" + closed.getLocalPort());
        closed.close();
        // The module picks up the new melbevex.server when this command connects, which fails with
        // connection error -1 and status 0.
        call("getState");
        await(() -> Integer.valueOf(-1).equals(state("connection", "error")));
        assertEquals(0, state("connection", "status"));

        // the next command connects again
        System.setProperty("melbevex.server", "127.0.0.1:" + server.getPort());
        // login() waits for Connected again, so this passes only if the command reconnected to the
        // restored port.
        login("alice-pass");
        assertEquals(2, state("login", "status"));
    }

    @Test
    public void startCallGoesOutgoingConnectedActiveAndEndCallEndsIt() throws Exception {
        // Bob must be logged in before the call so that the server can hand the offer to him.
        Peer bob = new Peer("bob");
        login("alice-pass");
        call("startCall", "bob", new JSONObject().put("X-Tag", "1"));
        // Status 2 is read with no wait, so startCall sets it before it returns.
        assertEquals(Arrays.asList(2, "MelbeVex", "bob"),
                Arrays.asList(state("call", "status"), state("call", "callerType"), state("call", "phone")));
        String callId = (String) state("call", "callID");
        JSONObject offer = bob.next("handleIncomingConnection");
        // The X-Tag header given to startCall reaches bob's offer unchanged, as the only header.
        assertEquals("{\"X-Tag\":\"1\"}", offer.getJSONObject("headers").toString());
        // Bob answers with the offer's own SDP; that is enough to move alice through 3 to 4.
        bob.send("acceptCall", "callId", callId, "sdp", offer.getString("sdp"));
        awaitCall(4);

        call("endCall", callId, new JSONObject());
        awaitCall(0);
        // Bob sees the disconnect under the same call ID that alice's state reported.
        assertEquals(callId, bob.next("handleCallDisconnected").getString("callId"));
        assertEquals(Arrays.asList(0, 2, 3, 4, 0), callStatuses());
    }

    @Test
    public void incomingCallByPushRingsAndOpensMainActivity() throws Exception {
        login("alice-pass");
        // With alice's socket closed, only the push below can bring bob's call to the app.
        MelbeVexClient.instance().closeConnection();
        await(() -> connection() == SbtConnectionStatus.NotConnected);
        Thread.sleep(100);
        String callId = server.ringUser("bob", "alice");

        // The push carries nothing but the call ID under "melbevex"; from it the app opens
        // MainActivity with the state in its extra.
        FirebaseMessagingService.deliver(app, new RemoteMessage(Collections.singletonMap("melbevex", callId)));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
        SbtCallerState state = (SbtCallerState) shown.getSerializableExtra("state");
        assertEquals(SbtCallStatus.Incoming, state.getCallInfo().getCallStatus());

        // The call state (1, ID, from) shows up only after the intent is handed to the activity as
        // a new intent.
        activity.newIntent(shown);
        assertEquals(Arrays.asList(1, callId, "bob"),
                Arrays.asList(state("call", "status"), state("call", "callID"), state("call", "from")));
    }

    @Test
    public void answeredCallIsActiveAndMuteAndSpeakerShowAtTheNextTick() throws Exception {
        login("alice-pass");
        String callId = ring("bob");
        call("answerCall", callId, new JSONObject());
        awaitCall(4);

        // Mute and loudspeaker don't show at once: isMute still reads false until the main looper
        // is advanced a second; then both read true and the speakerphone is on.
        call("setMute", true);
        call("setUseLoudspeaker", true);
        assertEquals(false, state("isMute"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(true, true), Arrays.asList(state("isMute"), state("isUseLoudspeaker")));
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void declineCallClearsTheCallAtOnce() throws Exception {
        login("alice-pass");
        String callId = ring("bob");
        // declineCall clears both status and callID before it returns; no await is needed.
        call("declineCall", callId, new JSONObject());
        assertEquals(Arrays.asList(0, null), Arrays.asList(state("call", "status"), state("call", "callID")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void secondIncomingCallWhileBusyGoesToTheHistory() throws Exception {
        login("alice-pass");
        call("answerCall", ring("bob"), new JSONObject());
        awaitCall(4);
        String second;
        // ringUser gives null while carol's call can't be placed yet, so it is retried every 20
        // ms.
        while ((second = server.ringUser("carol", "alice")) == null) {
            Thread.sleep(20); // busy until the server has the answer of the first call
        }
        // The rejected second call comes out as an sbtCallHistory event before any history is
        // asked for.
        await(() -> lastEvent("sbtCallHistory") != null);

        call("getCallHistory");
        List<Map<String, Object>> history = (List<Map<String, Object>>) lastEvent("sbtCallHistory");
        // One entry, carol's call: incoming and not answered, while the first call stays active at
        // 4.
        assertEquals(1, history.size());
        assertEquals(Arrays.asList(second, true, false),
                Arrays.asList(history.get(0).get("callId"), history.get(0).get("isIncoming"), history.get(0).get("isAnswered")));
        assertEquals(4, state("call", "status"));

        call("clearCallHistory");
        call("getCallHistory");
        assertTrue(((List<?>) lastEvent("sbtCallHistory")).isEmpty());
    }

    /** The other party, on its own WebSocket to the server. */
    private class Peer extends WebSocketListener {
        /**
         * Filled by onMessage and drained by next(); next() drops messages with other names
         * instead of putting them back.
         */
        private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        private final WebSocket socket;

        /**
         * Opens the socket, waits for serverReady, then logs in with the name plus "-pass", e.g.
         * bob / bob-pass, and waits for loginResult without checking its content.
         */
        Peer(String user) throws Exception {
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.getPort() + "/").build(), this);
            next("serverReady");
            send("login", "user", user, "password", user + "-pass");
            next("loginResult");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                received.add(new JSONObject(text));
            } catch (Exception e) {
                // Text that isn't JSON fails here, in the listener, as an AssertionError.
                throw new AssertionError(e);
            }
        }

        /**
         * Takes alternating keys and values and needs an even count: send("acceptCall", "callId",
         * id, "sdp", s) sends {"name":"acceptCall","params":{"callId":id,"sdp":s}}.
         */
        void send(String name, Object... keyValues) throws Exception {
            JSONObject params = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
            socket.send(new JSONObject().put("name", name).put("params", params).toString());
        }

        /**
         * Polls for up to 10 s in 10 ms slices and calls deliver() each round while it waits; it
         * returns the params of the first message with the name and otherwise throws.
         */
        JSONObject next(String name) throws Exception {
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                deliver();
                JSONObject message = received.poll(10, TimeUnit.MILLISECONDS);
                if (message != null && message.getString("name").equals(name)) {
                    return message.getJSONObject("params");
                }
            }
            throw new AssertionError("peer got no " + name);
        }
    }
}
