// Stand-in for the VoIP signaling server: a WebSocket server (RFC 6455 text frames, masking,
// ping and close) on 127.0.0.1 speaking the SDK's JSON messages {"name": ..., "params": {...}}.
// Users come from a file; it issues access and refresh tokens, keeps push tokens, and routes
// calls between logged-in users with SIP-style failure codes.
package stubs.voip;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An acceptor thread hands each socket to a Conn, whose own daemon thread performs the WebSocket
 * upgrade, sends serverReady and then reads frames until close or error. Each finished text
 * message is handled by onMessage, and every handler that touches the shared maps is synchronized
 * on the server, so only one runs at a time. The three login forms are accepted at any time; any
 * other message is ignored until a password login sets the connection's user. A CallRec exists
 * from createCall or ringUser until a reject, a disconnect or a closed connection removes it, and
 * onClosed also reports the other party as disconnected.
 */
public class VoipServer {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** Token lifetimes in seconds, as sent to clients. */
    public int accessTokenSeconds = 3600;
    public int refreshTokenSeconds = 30 * 24 * 3600;

    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Conn> online = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, CallRec> calls = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    private static class Token {
        final String user;
        final long expiresAt;
        final boolean refresh;

        Token(String user, long expiresAt, boolean refresh) {
            this.user = user;
            this.expiresAt = expiresAt;
            this.refresh = refresh;
        }
    }

    private static class CallRec {
        final String id;
        final String from;
        final String to;
        final Conn caller;
        Conn callee;
        boolean answered;
        final JSONObject offer;

        CallRec(String id, String from, String to, Conn caller, JSONObject offer) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.caller = caller;
            this.offer = offer;
        }

        Conn other(Conn conn) {
            return conn == caller ? callee : caller;
        }
    }

    /** One line per user: user password display-name [frozen]; "#" starts a comment. */
    public VoipServer(Path usersFile) throws IOException {
        for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length >= 3 && !fields[0].startsWith("#")) {
                users.put(fields[0], fields);
            }
        }
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Conn conn = new Conn(serverSocket.accept());
                    conns.add(conn);
                    Thread reader = new Thread(conn::run, "voip-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "voip-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        dropConnections();
    }

    /** Closes every client connection, as a network loss would. */
    public void dropConnections() throws IOException {
        for (Conn conn : conns) {
            conn.socket.close();
        }
    }

    /**
     * Rings logged-in user {@code to} from user {@code from}, as if {@code from} called. A callee
     * that is offline but has a push token gets the call once its client reports the push.
     *
     * @return the call id, or null if the call failed at once (the reason is printed)
     */
    public synchronized String ringUser(String from, String to) {
        if (!users.containsKey(from)) {
            throw new IllegalArgumentException("unknown user " + from);
        }
        String offer = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "c=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n";
        JSONObject params = new JSONObject();
        put(params, "callId", UUID.randomUUID().toString(), "to", to, "video", false, "headers", new JSONObject(), "sdp", offer);
        return createCall(null, from, params);
    }

    private synchronized void onMessage(Conn conn, String text) throws JSONException {
        JSONObject message = new JSONObject(text);
        JSONObject params = message.getJSONObject("params");
        String name = message.getString("name");
        switch (name) {
            case "login":
                login(conn, "loginResult", params.optString("user"), params.optString("password"), null);
                return;
            case "loginUsingAccessToken":
                login(conn, "loginResult", params.optString("user"), null, params.optString("token"));
                return;
            case "refreshToken":
                login(conn, "refreshTokenResult", params.optString("user"), null, params.optString("refreshToken"));
                return;
        }
        if (conn.user == null) {
            return;
        }
        CallRec call = calls.get(params.optString("callId"));
        switch (name) {
            case "registerPushToken":
                pushTokens.put(conn.user, params.optString("token"));
                break;
            case "handlePush":
                for (CallRec pending : calls.values()) {
                    if (pending.to.equals(conn.user) && pending.callee == null) {
                        pending.callee = conn;
                        conn.send("handleIncomingConnection", pending.offer);
                    }
                }
                break;
            case "createCall":
                createCall(conn, conn.user, params);
                break;
            case "acceptCall":
                if (call != null && conn == call.callee && !call.answered) {
                    call.answered = true;
                    relay(call.caller, call, "handleCallConnected", "headers", params.optJSONObject("headers"), "sdp", params.optString("sdp"));
                }
                break;
            case "rejectCall":
                if (call != null && conn == call.callee && !call.answered) {
                    calls.remove(call.id);
                    relay(call.caller, call, "handleCallFailed", "code", 603, "reason", "Decline", "headers", params.optJSONObject("headers"));
                }
                break;
            case "disconnectCall":
                if (call != null && (conn == call.caller || conn == call.callee)) {
                    calls.remove(call.id);
                    relay(call.other(conn), call, "handleCallDisconnected", "headers", params.optJSONObject("headers"), "answeredElsewhere", false);
                }
                break;
        }
    }

    private void login(Conn conn, String reply, String user, String password, String token) {
        String[] account = users.get(user);
        Token held = token == null ? null : tokens.get(token);
        int code;
        if (account == null) {
            code = 404;
        } else if (password != null ? !password.equals(account[1])
                : held == null || !held.user.equals(user) || held.refresh != reply.equals("refreshTokenResult")) {
            code = 401;
        } else if (account.length > 3 && account[3].equals("frozen")) {
            code = 403;
        } else if (held != null && held.expiresAt <= System.currentTimeMillis()) {
            code = 701;
        } else {
            code = 200;
        }
        JSONObject result = new JSONObject();
        put(result, "code", code);
        if (code == 200) {
            String accessToken = UUID.randomUUID().toString();
            String refreshToken = UUID.randomUUID().toString();
            long now = System.currentTimeMillis();
            tokens.put(accessToken, new Token(user, now + accessTokenSeconds * 1000L, false));
            tokens.put(refreshToken, new Token(user, now + refreshTokenSeconds * 1000L, true));
            put(result, "displayName", account[2], "accessToken", accessToken, "accessExpire", accessTokenSeconds,
                    "refreshToken", refreshToken, "refreshExpire", refreshTokenSeconds);
            if (reply.equals("loginResult")) {
                conn.user = user;
                online.put(user, conn);
            }
        }
        conn.send(reply, result);
    }

    private String createCall(Conn caller, String from, JSONObject params) {
        String to = params.optString("to");
        String callId = params.optString("callId");
        Conn callee = online.get(to);
        int code = 0;
        String reason = null;
        if (!users.containsKey(to)) {
            code = 404;
            reason = "Not Found";
        } else if (callee == null && !pushTokens.containsKey(to)) {
            code = 480;
            reason = "Temporarily Unavailable";
        } else {
            for (CallRec other : calls.values()) {
                if (other.to.equals(to) && !other.answered) {
                    code = 486;
                    reason = "Busy Here";
                }
            }
        }
        if (code != 0) {
            JSONObject failure = new JSONObject();
            put(failure, "callId", callId, "code", code, "reason", reason, "headers", new JSONObject());
            if (caller != null) {
                caller.send("handleCallFailed", failure);
            } else {
                System.out.println("voip: call from " + from + " to " + to + " failed: " + code + " " + reason);
            }
            return null;
        }
        JSONObject offer = new JSONObject();
        put(offer, "callId", callId, "video", params.optBoolean("video"), "sdp", params.optString("sdp"),
                "displayName", users.get(from)[2], "sipUri", "sip:" + from + "@127.0.0.1", "headers", params.optJSONObject("headers"));
        CallRec call = new CallRec(callId, from, to, caller, offer);
        calls.put(callId, call);
        if (callee != null) {
            call.callee = callee;
            callee.send("handleIncomingConnection", offer);
        }
        relay(caller, call, "handleCallRinging", "headers", new JSONObject());
        return callId;
    }

    /** Sends a call message to one party; a call rung by {@link #ringUser} has no caller connection. */
    private void relay(Conn to, CallRec call, String name, Object... keyValues) {
        JSONObject params = new JSONObject();
        put(params, "callId", call.id);
        put(params, keyValues);
        if (to != null) {
            to.send(name, params);
        } else if (call.caller == null) {
            System.out.println("voip: call " + call.id + " from " + call.from + " to " + call.to + ": " + name + " " + params);
        }
    }

    private synchronized void onClosed(Conn conn) {
        conns.remove(conn);
        if (conn.user != null && online.get(conn.user) == conn) {
            online.remove(conn.user);
        }
        for (CallRec call : new ArrayList<>(calls.values())) {
            if (call.caller == conn || call.callee == conn) {
                calls.remove(call.id);
                relay(call.other(conn), call, "handleCallDisconnected", "headers", new JSONObject(), "answeredElsewhere", false);
            }
        }
    }

    private static void put(JSONObject json, Object... keyValues) {
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1] == null ? new JSONObject() : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private class Conn {
        final Socket socket;
        String user;
        private OutputStream out;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                if (!handshake(in)) {
                    return;
                }
                send("serverReady", new JSONObject());
                readFrames(new DataInputStream(in));
            } catch (IOException | JSONException e) {
                // the connection ends
            } finally {
                onClosed(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private boolean handshake(InputStream in) throws IOException {
            String key = null;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring("sec-websocket-key:".length()).trim();
                }
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return false;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return true;
        }

        private String readLine(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("end of stream");
                }
                if (c != '\r') {
                    line.append((char) c);
                }
            }
            return line.toString();
        }

        private void readFrames(DataInputStream in) throws IOException, JSONException {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            while (true) {
                int head = in.readUnsignedByte();
                int lengthByte = in.readUnsignedByte();
                if ((lengthByte & 0x80) == 0) {
                    return; // client frames must be masked
                }
                long length = lengthByte & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = head & 0x0F;
                if (opcode == 8) {
                    sendFrame(8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    return;
                } else if (opcode == 9) {
                    sendFrame(10, payload);
                } else if (opcode == 1 || opcode == 0) {
                    text.write(payload);
                    if ((head & 0x80) != 0) {
                        onMessage(this, text.toString("UTF-8"));
                        text.reset();
                    }
                }
            }
        }

        void send(String name, JSONObject params) {
            try {
                sendFrame(1, new JSONObject().put("name", name).put("params", params).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                // a closed connection is cleaned up by its reader
            }
        }

        private synchronized void sendFrame(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) ((long) payload.length >> shift) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }
    }
}
