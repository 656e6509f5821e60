// Stand-in for the push server that the push SDK (com.zalmelio.android) talks to: a small loopback
// HTTP server (JDK com.sun.net.httpserver) doing the work of every /service/... request in memory:
// devices and their addresses, push channel codes, phone numbers with confirmation codes and
// their expiry, client ids, the message inbox with history paging, read/received ids, the
// subscription and the new-message counter. Data messages for a push token wait in an outbox
// until takePushes/deliverPending hands them to the Firebase stand-in. Phone confirmation codes
// are random; they are printed (as an SMS would bring them) and readable via confirmationCode().
package stubs.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushServerStub {
    /** The port the manifest's push server URL names. */
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> outbox = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long codeTtlMillis = 120000;

    private static class Device {
        String address, deviceUid, pushToken, providerUid, appPackage, phone, smsCode, channelCode, clientId;
        boolean phoneConfirmed, channelConfirmed, subscribed = true;
        long smsCodeExpiry;
        int newMessages;
        final Map<String, String> properties = new HashMap<>();
        final List<Message> inbox = new ArrayList<>();
        final Set<Long> undelivered = new HashSet<>();
    }

    private static class Message {
        long id, sentAt;
        String providerUid, clientId, content;
        boolean incoming, read, system;
    }

    /** An error answer: {"serviceError": name} or {"systemError": {"errorCode": name}}. */
    private static class Fault extends Exception {
        final boolean system;

        Fault(boolean system, String name) {
            super(name);
            this.system = system;
        }
    }

    /** Port 0 picks a free port. */
    public PushServerStub(int port) throws IOException {
        // Bound to loopback only, so just processes on this machine reach it, unlike the networked
        // push server it imitates.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void setCodeTtlMillis(long ttl) {
        codeTtlMillis = ttl;
    }

    /** The code last sent to the phone number (digits only), or null. */
    public synchronized String confirmationCode(String phone) {
        for (Device d : devices.values()) {
            if (phone.equals(d.phone)) return d.smsCode;
        }
        return null;
    }

    public synchronized int newMessageCount(String deviceAddress) {
        return devices.get(deviceAddress).newMessages;
    }

    /**
     * A message from the provider to a client: every device of that client gets it in its inbox
     * and, if subscribed with a confirmed channel, a data message. Returns the message id.
     */
    public synchronized long postMessage(String providerUid, String clientId, String content) {
        Message m = addMessage(providerUid, clientId, content, true, false);
        for (Device d : devices.values()) {
            if (providerUid.equals(d.providerUid) && clientId.equals(d.clientId)) {
                d.inbox.add(m);
                d.undelivered.add(m.id);
                d.newMessages++;
                if (d.subscribed && d.channelConfirmed) {
                    push(d, "newMessage", "sessionKey", UUID.randomUUID().toString());
                }
            }
        }
        return m.id;
    }

    /** Takes the data messages waiting for a push token. */
    public synchronized List<Map<String, String>> takePushes(String pushToken) {
        List<Map<String, String>> list = outbox.remove(pushToken);
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    /** Hands the data messages waiting for this installation's token to its messaging service. */
    public int deliverPending(Context context) {
        List<Map<String, String>> list = takePushes(FirebaseInstanceId.getInstance().getToken());
        for (Map<String, String> data : list) {
            FirebaseMessagingService.deliver(context, new RemoteMessage(data));
        }
        return list.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        JSONObject reply;
        try {
            synchronized (this) {
                reply = path.equals("/upload")
                        ? upload(body, exchange.getRequestHeaders().getFirst("Password"), exchange.getRequestHeaders().getFirst("Validity"))
                        : dispatch(path, new JSONObject(new String(body, StandardCharsets.UTF_8)), exchange.getRequestHeaders().getFirst("SecurityToken"));
            }
        } catch (JSONException e) {
            reply = error(new Fault(true, "BAD_PARAMETERS"));
        } catch (Fault f) {
            reply = error(f);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(Fault f) {
        try {
            return f.system ? new JSONObject().put("systemError", new JSONObject().put("errorCode", f.getMessage()))
                    : new JSONObject().put("serviceError", f.getMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject dispatch(String path, JSONObject req, String securityToken) throws JSONException, Fault {
        JSONObject ok = new JSONObject();
        if (path.equals("/service/device/register")) return register(req);
        if (path.equals("/service/inbox/history")) return history(req);
        Device d = device(req, securityToken);
        switch (path) {
            case "/service/device/confirmPushChannel":
                if (d.channelCode == null || !d.channelCode.equals(req.optString("confirmationCode"))) throw new Fault(false, "CONFIRMATION_CODE_INVALID");
                d.channelConfirmed = true;
                return ok;
            case "/service/device/setPhoneNumber":
                String phone = req.optString("phoneNumber");
                if (!phone.matches("[0-9]{10,15}")) throw new Fault(true, "BAD_PARAMETERS");
                if (phone.equals(d.phone) && d.phoneConfirmed) {
                    return ok.put("requredConfirmation", false).put("confirmationCodeTTLMillis", 0);
                }
                d.phone = phone;
                d.phoneConfirmed = false;
                d.smsCode = String.format("%06d", random.nextInt(1000000));
                d.smsCodeExpiry = System.currentTimeMillis() + codeTtlMillis;
                System.out.println("push server: confirmation code " + d.smsCode + " for +" + phone);
                return ok.put("requredConfirmation", true).put("confirmationCodeTTLMillis", codeTtlMillis);
            case "/service/device/confirmPhoneNumber":
                if (d.smsCode == null) throw new Fault(false, "CONFIRMATION_CODE_INVALID");
                if (System.currentTimeMillis() >= d.smsCodeExpiry) throw new Fault(false, "CONFIRMATION_CODE_EXPIRED");
                if (!d.smsCode.equals(req.optString("smsConfirmationCode"))) throw new Fault(false, "CONFIRMATION_CODE_INVALID");
                d.smsCode = null;
                d.phoneConfirmed = true;
                return ok;
            case "/service/device/setClientId":
                String clientId = req.optString("clientId");
                if (clientId.isEmpty() || clientId.length() > 256) throw new Fault(false, "CLIENT_ID_INVALID");
                d.clientId = clientId;
                return ok;
            case "/service/device/setProperties":
                JSONArray properties = req.optJSONArray("property");
                for (int i = 0; properties != null && i < properties.length(); i++) {
                    JSONObject p = properties.getJSONObject(i);
                    d.properties.put(p.getString("key"), p.optString("value", null));
                }
                return ok;
            case "/service/device/subscription":
                d.subscribed = req.getBoolean("enabled");
                return ok;
            case "/service/inbox/send":
                if (d.clientId == null) throw new Fault(false, "CLIENT_ID_INVALID");
                Message sent = addMessage(d.providerUid, d.clientId, req.getString("content"), false, req.optBoolean("systemType"));
                return ok.put("messageId", String.valueOf(sent.id));
            case "/service/messages/fetch":
                String token = req.optString("syncToken", "0");
                int from = Math.min(Integer.parseInt(token), d.inbox.size());
                JSONArray list = new JSONArray();
                for (Message m : d.inbox.subList(from, d.inbox.size())) {
                    list.put(new JSONObject().put("messageId", String.valueOf(m.id)).put("content", m.content)
                            .put("sentAt", new JSONObject().put("millis", m.sentAt)));
                }
                return ok.put("messages", list).put("nextSyncToken", String.valueOf(d.inbox.size()));
            case "/service/messages/pushReceived":
                JSONArray ids = req.optJSONArray("serverMessageId");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    d.undelivered.remove(ids.getLong(i));
                }
                return ok;
            case "/service/messages/read":
                long id = req.getLong("messageId");
                for (Message m : d.inbox) {
                    if (m.id == id) {
                        m.read = true;
                        return ok;
                    }
                }
                throw new Fault(true, "BAD_PARAMETERS");
            case "/service/messages/resetNewMessageCounter":
                d.newMessages = 0;
                return ok;
            default:
                return null;
        }
    }

    private JSONObject register(JSONObject req) throws JSONException, Fault {
        String uid = req.optString("deviceUid"), pushToken = req.optString("pushToken");
        String provider = req.optString("providerUid"), appPackage = req.optString("appPackage");
        if (provider.isEmpty()) throw new Fault(false, "PROVIDER_UID_NOT_FOUND");
        if (appPackage.isEmpty()) throw new Fault(false, "APP_PACKAGE_NOT_FOUND");
        if (pushToken.isEmpty()) throw new Fault(false, "PUSH_ADDRESS_INVALID");
        if (uid.isEmpty()) throw new Fault(true, "BAD_PARAMETERS");
        Device d = null;
        for (Device known : devices.values()) {
            if (provider.equals(known.providerUid) && uid.equals(known.deviceUid)) d = known;
        }
        if (d == null) {
            d = new Device();
            d.address = UUID.randomUUID().toString();
            d.deviceUid = uid;
            d.providerUid = provider;
            devices.put(d.address, d);
        }
        d.appPackage = appPackage;
        if (!pushToken.equals(d.pushToken) || !d.channelConfirmed) {
            d.pushToken = pushToken;
            d.channelConfirmed = false;
            d.channelCode = UUID.randomUUID().toString();
            push(d, "confirmChannel", "confirmationCode", d.channelCode);
        }
        return new JSONObject().put("deviceAddress", new JSONObject().put("deviceAddress", d.address));
    }

    /** Newest first; the sync token is the id below which the next page starts. */
    private JSONObject history(JSONObject req) throws JSONException, Fault {
        String provider = req.optString("providerUid"), clientId = req.optString("clientId");
        if (provider.isEmpty()) throw new Fault(false, "PROVIDER_UID_NOT_FOUND");
        if (clientId.isEmpty() || clientId.length() > 256) throw new Fault(false, "CLIENT_ID_INVALID");
        long below = req.has("syncToken") ? Long.parseLong(req.getString("syncToken")) : Long.MAX_VALUE;
        int max = req.optInt("maxCount");
        JSONArray list = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && list.length() < max; i--) {
            Message m = messages.get(i);
            if (m.id < below && provider.equals(m.providerUid) && clientId.equals(m.clientId)) {
                list.put(new JSONObject().put("incoming", m.incoming).put("messageId", m.id)
                        .put("sentAt", new JSONObject().put("millis", m.sentAt)).put("content", m.content).put("messageRead", m.read));
                below = m.id;
            }
        }
        return new JSONObject().put("messages", list).put("nextSyncToken", String.valueOf(below));
    }

    private Device device(JSONObject req, String securityToken) throws Fault {
        JSONObject wrapped = req.optJSONObject("deviceAddress");
        String address = wrapped == null ? null : wrapped.optString("deviceAddress", null);
        if (address == null) throw new Fault(false, "DEVICE_ADDRESS_INVALID");
        Device d = devices.get(address);
        if (d == null) throw new Fault(false, "DEVICE_ADDRESS_NOT_FOUND");
        if (securityToken != null && !securityToken.equals(sha256(d.providerUid + ":" + d.deviceUid + ":" + d.pushToken + ":" + d.address))) {
            throw new Fault(true, "ACCESS_DENIED");
        }
        return d;
    }

    private JSONObject upload(byte[] body, String password, String validity) throws JSONException {
        String id = UUID.randomUUID().toString();
        files.put(id, body);
        System.out.println("push server: stored file " + id + " (" + body.length + " bytes, validity " + validity + " ms"
                + (password == null || password.isEmpty() ? "" : ", with password") + ")");
        return new JSONObject().put("fileId", id);
    }

    private Message addMessage(String providerUid, String clientId, String content, boolean incoming, boolean system) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.providerUid = providerUid;
        m.clientId = clientId;
        m.content = content;
        m.incoming = incoming;
        m.read = !incoming;
        m.system = system;
        m.sentAt = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    private void push(Device d, String event, String key, String value) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("pushServerEvent", event);
        data.put(key, value);
        outbox.computeIfAbsent(d.pushToken, t -> new ArrayList<>()).add(data);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
