/*
 * Robolectric tests for MelbeVexClient against a local VoipServer stub started on a free port for
 * each test, with the client pointed at it through the melbevex.server system property. Recorder
 * turns every client callback into a short string, and await polls those strings by prefix while
 * running the main looper, so tests wait for events instead of sleeping for fixed times. Peer logs
 * in a second user over its own WebSocket to drive or observe the other end of a call.
 */
package com.dalnoria.melbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IEndpointListener;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.internal.SharedData;
import com.melbevex.sdk.internal.callbacks.EndpointCallbackController;
import com.melbevex.sdk.internal.callbacks.IncomingCallCallbackController;
import com.melbevex.sdk.internal.callbacks.OnIncomingCall;
import com.melbevex.sdk.internal.callbacks.OnRemoteVideoStreamAdded;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.AudioTrack;
import stubs.voip.VoipServer;

@RunWith(RobolectricTestRunner.class)
public class MelbeVexClientTest {
    /**
     * Minimal session description that Peer passes wherever the protocol asks for an sdp; no test
     * reads it back.
     */
    private static final String SDP = "v=0\r\ns=-\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:audio\r\n";

    private VoipServer server;
    private MelbeVexClient client;
    /**
     * JUnit makes a new test object for each test, so each test starts with an empty Recorder.
     */
    private final Recorder events = new Recorder();

    @Before
    public void setUp() throws IOException {
        // Stub user list; the tests log in every user with the password "<user>-pass", for example
        // alice with alice-pass.
        server = new VoipServer(Paths.get("stubs/voip-users.txt"));
        // Port 0 lets the system pick a free port, which getPort then reports for the client and
        // for Peer.
        server.start(0);
        System.setProperty("melbevex.server", "127.0.0.1:" + server.getPort());
        client = MelbeVexClient.instance();
        client.setAndroidContext(RuntimeEnvironment.getApplication());
        client.setCallback(events);
    }

    @After
    public void tearDown() throws IOException {
        // Only an open connection is closed, since waiting for "closed" after a failed or already
        // closed connection would run out the 10 s limit and fail the test.
        if (events.has("connected") && !events.has("closed")) {
            client.closeConnection();
            await("closed");
        }
        server.stop();
        System.clearProperty("melbevex.server");
    }

    @Test
    public void connectAndLogin() {
        connectAndLogin("alice");
        assertNotNull(events.tokens.getAccessToken());
        // 3600 is the lifetime the stub gives unless a test lowers server.accessTokenSeconds, as
        // expiredAccessTokenFails does.
        assertEquals(3600, events.tokens.getAccessTokenTimeExpired());
    }

    @Test
    public void loginFailuresGiveTheirReasons() {
        client.connect(false, Collections.singletonList("voip.carrier.example"), null);
        await("connected");
        client.login("alice", "wrong");
        // The log is never cleared in this test; it still works because each expected reason is a
        // different string, so an earlier entry cannot satisfy a later await.
        await("loginFailed:INVALID_PASSWORD");
        client.login("nobody", "alice-pass");
        await("loginFailed:INVALID_USERNAME");
        client.login("dave", "dave-pass");
        await("loginFailed:ACCOUNT_FROZEN");
    }

    @Test
    public void tokenLoginAndRefreshUseTheSavedTokens() {
        connectAndLogin("alice");
        MelbeVexCallback.LoginTokens saved = events.tokens;
        // Cleared so the earlier loginOk entry cannot satisfy the next await.
        events.log.clear();
        client.loginUsingAccessToken("alice", saved.getAccessToken());
        await("loginOk:Alice");
        client.refreshToken("alice", saved.getRefreshToken());
        await("refreshOk");
        // An access token given in place of the refresh token must be refused with 401.
        client.refreshToken("alice", saved.getAccessToken());
        await("refreshFailed:401");
    }

    @Test
    public void expiredAccessTokenFails() {
        // With a lifetime of 0, the token is already expired when login returns it.
        server.accessTokenSeconds = 0;
        connectAndLogin("alice");
        client.loginUsingAccessToken("alice", events.tokens.getAccessToken());
        await("loginFailed:TOKEN_EXPIRED");
    }

    @Test
    public void closeConnection() {
        connectAndLogin("alice");
        client.closeConnection();
        await("closed");
    }

    @Test
    public void unreachableServerFailsAndLoginIsAnsweredWithoutConnection() throws IOException {
        // Binding and then closing a local socket gives a port with nothing listening, so the
        // connect is refused; this property replaces the one set in setUp.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("melbevex.server", "127.0.0.1:" + closed.getLocalPort());
        closed.close();
        client.connect(false, Collections.singletonList("voip.carrier.example"), null);
        await("connectionFailed:10001");
        client.login("alice", "alice-pass");
        // Without a connection the login is still answered, through onLoginFailed with
        // INTERNAL_ERROR.
        await("loginFailed:INTERNAL_ERROR");
    }

    @Test
    public void outgoingCallIsAnsweredThenHungUp() throws Exception {
        // Bob logs in before the call so the server can reach him.
        Peer bob = new Peer("bob");
        connectAndLogin("alice");
        String callId = client.createCall("bob", false, null);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Tag", "1");
        headers.put("Via", "dropped");
        client.startCall(callId, headers);
        JSONObject incoming = bob.next("handleIncomingConnection");
        // Only the X-Tag entry arrives at the peer; the Via entry given to startCall is not passed
        // on.
        assertEquals("{\"X-Tag\":\"1\"}", incoming.getJSONObject("headers").toString());
        assertEquals("Alice", incoming.getString("displayName"));
        await("ringing:" + callId);
        // Bob's answer with an sdp is what moves the call to connected and starts its audio.
        bob.send("acceptCall", "callId", callId, "sdp", SDP);
        await("callConnected:" + callId);
        await("audioStarted:" + callId);
        client.disconnectCall(callId);
        await("disconnected:" + callId);
        // The hang-up reaches the peer under the same call id.
        assertEquals(callId, bob.next("handleCallDisconnected").getString("callId"));
    }

    @Test
    public void outgoingCallFailsWithTheServersCode() throws Exception {
        Peer bob = new Peer("bob");
        connectAndLogin("alice");
        // Each failure code comes from the server: 404 for an unknown user, 480 for carol who is
        // not logged in, and 486 for bob while another call is ringing him.
        String unknown = client.createCall("nobody", false, null);
        client.startCall(unknown);
        await("failed:" + unknown + ":404");
        String offline = client.createCall("carol", false, null);
        client.startCall(offline);
        await("failed:" + offline + ":480");
        // The stub rings bob from carol so his line is taken, and next drains that notice from
        // Peer's queue.
        assertNotNull(server.ringUser("carol", "bob"));
        bob.next("handleIncomingConnection");
        String busy = client.createCall("bob", false, null);
        client.startCall(busy);
        await("failed:" + busy + ":486");
    }

    @Test
    public void incomingCallIsAnsweredAndMuteAndSpeakerTakeEffect() {
        connectAndLogin("alice");
        String callId = server.ringUser("bob", "alice");
        await("incoming:" + callId + ":bob:Bob");
        client.answerCall(callId);
        await("callConnected:" + callId);
        await("audioStarted:" + callId);
        // The newest track from the shared factory is taken as this call's audio; setMute turns
        // its enabled flag off and on.
        List<AudioTrack> tracks = SharedData.getPeerConnectionFactory().audioTracks;
        AudioTrack track = tracks.get(tracks.size() - 1);
        client.setMute(true);
        assertFalse(track.enabled());
        client.setMute(false);
        assertTrue(track.enabled());
        client.setUseLoudspeaker(true);
        // Robolectric's AudioManager keeps the speakerphone state that setUseLoudspeaker set.
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void declinedIncomingCallTellsTheCallerTheCode() throws Exception {
        Peer bob = new Peer("bob");
        connectAndLogin("alice");
        // The peer places the call itself over the protocol with the id call-1, so the test knows
        // the id in advance.
        bob.send("createCall", "callId", "call-1", "to", "alice", "video", false, "sdp", SDP);
        await("incoming:call-1:bob:Bob");
        client.declineCall("call-1");
        JSONObject failed = bob.next("handleCallFailed");
        // declineCall makes the caller see code 603.
        assertEquals(603, failed.getInt("code"));
    }

    @Test
    public void pushBringsThePendingIncomingCall() {
        connectAndLogin("alice");
        // The push token is registered before closing, so the server holds bob's call for alice
        // while she is offline and ringUser still returns an id.
        client.registerForPushNotifications("push-token");
        client.closeConnection();
        await("closed");
        String callId = server.ringUser("bob", "alice");
        assertNotNull(callId);
        // Cleared so the "connected" entry from the first session cannot satisfy the next await.
        events.log.clear();
        client.connect(false, Collections.singletonList("voip.carrier.example"), null);
        await("connected");
        // The push payload maps the melbevex key to the call id and is handed over before login;
        // the incoming call is expected only after login succeeds.
        client.handlePushNotification(Collections.singletonMap("melbevex", callId));
        client.login("alice", "alice-pass");
        await("incoming:" + callId + ":bob:Bob");
    }

    /**
     * Events queued while a controller has no listener are kept rather than dropped, and go to the
     * next listener set.
     */
    @Test
    public void anEventQueuedWhenTheListenerIsRemovedWaitsForTheNextListener() {
        List<Object> got = new ArrayList<>();
        IncomingCallCallbackController incoming = new IncomingCallCallbackController();
        // This first listener is replaced before the looper runs, so it must never see the queued
        // call.
        incoming.setIncomingCallListener((call, video, headers) -> got.add("removed"));
        incoming.addIncomingCallCallbackToQueue(new OnIncomingCall(null, true, null));
        incoming.setIncomingCallListener(null);
        EndpointCallbackController endpoint = new EndpointCallbackController();
        endpoint.setEndpointListener(new EndpointEvents(got));
        endpoint.addEndpointCallbackToQueue(new OnRemoteVideoStreamAdded(null, null));
        endpoint.setEndpointListener(null);
        // idleFor(0) runs everything queued on the main looper; with both listeners null, nothing
        // may be delivered.
        idleFor(0);
        assertEquals(Collections.emptyList(), got);
        incoming.setIncomingCallListener((call, video, headers) -> got.add(video));
        endpoint.setEndpointListener(new EndpointEvents(got));
        idleFor(0);
        // true is the video flag of the queued OnIncomingCall and "added" comes from the endpoint
        // listener; the list order requires the incoming event to be delivered first.
        assertEquals(Arrays.asList(true, "added"), got);
    }

    /**
     * Records endpoint callbacks into a list shared with the test.
     */
    private static class EndpointEvents implements IEndpointListener {
        final List<Object> got;

        EndpointEvents(List<Object> got) {
            this.got = got;
        }

        @Override
        public void onRemoteVideoStreamAdded(IEndpoint endpoint, IVideoStream videoStream) {
            got.add("added");
        }

        @Override
        public void onRemoteVideoStreamRemoved(IEndpoint endpoint, IVideoStream videoStream) {
            got.add("removed");
        }
    }

    private void connectAndLogin(String user) {
        client.connect(false, Collections.singletonList("voip.carrier.example"), null);
        await("connected");
        client.login(user, user + "-pass");
        // The prefix "loginOk:" matches whatever display name the server returns.
        await("loginOk:");
    }

    private void await(String event) {
        // Waits up to 10 s, running the main looper and sleeping 10 ms between checks; on timeout
        // the failure message lists every recorded event.
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.has(event)) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + event + " in " + events.log);
            }
            idleFor(10);
        }
    }

    private static void idleFor(long millis) {
        // Client callbacks posted to the main looper run only when the test idles it, which this
        // line does before each sleep.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure instead of being ignored.
            throw new AssertionError(e);
        }
    }

    /** The other party, speaking the server's protocol over its own WebSocket. */
    private class Peer extends WebSocketListener {
        private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        private final WebSocket socket;

        Peer(String user) throws JSONException {
            // Connects to the stub's root path; OkHttp delivers messages on its own thread into
            // received.
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server.getPort() + "/").build(), this);
            // The stub sends serverReady first, and the login waits for it.
            next("serverReady");
            send("login", "user", user, "password", user + "-pass");
            assertEquals(200, next("loginResult").getInt("code"));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // Messages arrive on OkHttp's thread, and the blocking queue hands them to the
                // test thread.
                received.add(new JSONObject(text));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * keyValues alternate name and value: send("acceptCall", "callId", "c1", "sdp", SDP) sends
         * {"name":"acceptCall","params":{"callId":"c1","sdp":...}}.
         */
        void send(String name, Object... keyValues) throws JSONException {
            JSONObject params = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
            socket.send(new JSONObject().put("name", name).put("params", params).toString());
        }

        /**
         * Messages with other names are taken off the queue and discarded while waiting, so a
         * later call to next cannot see them.
         */
        JSONObject next(String name) throws JSONException {
            long deadline = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < deadline) {
                idleFor(0);
                try {
                    JSONObject message = received.poll(10, TimeUnit.MILLISECONDS);
                    if (message != null && message.getString("name").equals(name)) {
                        return message.getJSONObject("params");
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            throw new AssertionError("peer got no " + name);
        }
    }

    private static class Recorder implements MelbeVexCallback {
        /**
         * Callbacks may come on other threads, so the list is synchronized and has() holds its
         * lock while iterating.
         */
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Holds the tokens from the latest login or refresh, so a test can read them after await
         * returns.
         */
        LoginTokens tokens;

        /**
         * Matches by prefix: "loginOk:" matches "loginOk:Alice", and a prefix such as "failed:"
         * plus a call id ties a code to one call.
         */
        boolean has(String prefix) {
            synchronized (log) {
                for (String event : log) {
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onLoginSuccessful(String displayName, LoginTokens loginTokens) {
            tokens = loginTokens;
            log.add("loginOk:" + displayName);
        }

        @Override
        public void onLoginFailed(MelbeVexClient.LoginFailureReason reason) {
            log.add("loginFailed:" + reason);
        }

        @Override
        public void onCallConnected(String callId, Map<String, String> headers) {
            log.add("callConnected:" + callId);
        }

        @Override
        public void onIncomingCall(String callId, String from, String displayName, boolean video, Map<String, String> headers) {
            log.add("incoming:" + callId + ":" + from + ":" + displayName);
        }

        @Override
        public void onCallAudioStarted(String callId) {
            log.add("audioStarted:" + callId);
        }

        @Override
        public void onCallDisconnected(String callId, Map<String, String> headers, boolean answeredElsewhere) {
            log.add("disconnected:" + callId);
        }

        @Override
        public void onCallFailed(String callId, int code, String reason, Map<String, String> headers) {
            log.add("failed:" + callId + ":" + code);
        }

        @Override
        public void onCallRinging(String callId, Map<String, String> headers) {
            log.add("ringing:" + callId);
        }

        @Override
        public void onConnectionClosed() {
            log.add("closed");
        }

        @Override
        public void onConnectionSuccessful(InetAddress myIp) {
            log.add("connected");
        }

        @Override
        public void onConnectionFailedWithError(int code, String reason) {
            log.add("connectionFailed:" + code);
        }

        /**
         * Callbacks that no test waits on record nothing.
         */
        @Override
        public void onMessageReceivedInCall(String callId, String text) {
        }

        @Override
        public void onNetStatsReceived(String callId, NetworkInfo info) {
        }

        @Override
        public void onOneTimeKeyGenerated(String key) {
        }

        @Override
        public void onRefreshTokenSuccess(LoginTokens tokenInformation) {
            tokens = tokenInformation;
            log.add("refreshOk");
        }

        @Override
        public void onRefreshTokenFailed(Integer code) {
            log.add("refreshFailed:" + code);
        }

        @Override
        public void onSIPInfoReceivedInCall(String callId, String mimeType, String body, Map<String, String> headers) {
        }
    }
}
