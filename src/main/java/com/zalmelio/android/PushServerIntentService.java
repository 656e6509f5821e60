/*
 * Runs push-server work on one IntentService worker thread. The static helpers turn each request
 * into an explicit intent with one action and its extras, and onHandleIntent handles them one at a
 * time by action. Fetching goes through receiveMessages, which also feeds the received and unread
 * id stores and the per-server sync token. Read, subscription and channel confirmation call the
 * network API first and change local state only after it returns. Server and JSON errors are
 * logged and dropped, so callers get no result back.
 */
package com.zalmelio.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zalmelio.android.exception.PushServerErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Push server work started by the SDK: fetching new messages, marking one read, the subscription
 * and the push channel confirmation. New messages go to the configured service class, otherwise
 * to a broadcast that needs the app's "permission.pushserver.RECEIVE".
 */
public class PushServerIntentService extends IntentService {
    private static final String TAG = PushServerIntentService.class.getCanonicalName();

    /**
     * The only public action: it names the per-message delivery intents sent to the app, not a
     * request this service handles.
     */
    public static final String ACTION_MESSAGE = "com.zalmelio.android.MESSAGE";
    private static final String ACTION_MESSAGE_RECEIVED = "com.zalmelio.android.MESSAGE_RECEIVED";
    private static final String ACTION_MESSAGE_READ = "com.zalmelio.android.MESSAGE_READ";
    private static final String ACTION_SUBSCRIPTION = "com.zalmelio.android.SUBSCRIPTION";
    private static final String ACTION_CONFIRM_CHANNEL = "com.zalmelio.android.CONFIRM_CHANNEL";

    public PushServerIntentService() {
        super(TAG);
    }

    /**
     * Passes a null session key to the four-argument overload.
     */
    public static void sendMessageReceived(Context context, boolean force, String serverId) {
        sendMessageReceived(context, null, force, serverId);
    }

    /**
     * A session key already handled is skipped. Every call fetches, so force changes nothing.
     */
    public static void sendMessageReceived(Context context, String sessionKey, boolean force, String serverId) {
        start(context, new Intent(ACTION_MESSAGE_RECEIVED).putExtra("sessionKey", sessionKey).putExtra("serverId", serverId));
    }

    public static void sendMessageRead(Context context, String messageId) {
        start(context, new Intent(ACTION_MESSAGE_READ).putExtra("messageId", messageId));
    }

    public static void sendSubscriptionChange(Context context, boolean enabled) {
        start(context, new Intent(ACTION_SUBSCRIPTION).putExtra("enabled", enabled));
    }

    static void sendPushChannelConfirmation(Context context, String code) {
        start(context, new Intent(ACTION_CONFIRM_CHANNEL).putExtra("confirmationCode", code));
    }

    /**
     * setClass makes the intent explicit, so the action string only selects the branch inside
     * onHandleIntent.
     */
    private static void start(Context context, Intent intent) {
        context.startService(intent.setClass(context, PushServerIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferencesStore preferences = PreferencesStore.getInstance(getApplicationContext());
        PushNetworkApi networkApi = PushNetworkApi.getInstance(getApplicationContext());
        Logger logger = new Logger(getApplicationContext(), TAG);
        try {
            switch (intent.getAction()) {
                case ACTION_MESSAGE_RECEIVED:
                    // The serverId extra goes through preferences.getServerId first, and the value
                    // it returns keys the fetch, the sync token and the received report.
                    receiveMessages(preferences, networkApi, intent.getStringExtra("sessionKey"), preferences.getServerId(intent.getStringExtra("serverId")));
                    break;
                case ACTION_MESSAGE_READ:
                    String messageId = intent.getStringExtra("messageId");
                    // The server is told first; if it throws, the id stays in the unread store.
                    networkApi.messageRead(messageId);
                    preferences.getMessageStorage(MessageStatus.UNREAD).removeMessageIds(Collections.singleton(messageId));
                    break;
                case ACTION_SUBSCRIPTION:
                    boolean enabled = intent.getBooleanExtra("enabled", false);
                    // The local flag changes only after the server accepts; a failed call leaves
                    // the stored value as it was.
                    networkApi.setSubscription(enabled);
                    preferences.setSubscriptionEnabled(enabled);
                    break;
                case ACTION_CONFIRM_CHANNEL:
                    networkApi.confirmPushChannel(intent.getStringExtra("confirmationCode"));
                    break;
            }
        } catch (PushServerErrorException e) {
            logger.d(intent.getAction() + " failed: " + e.getErrorCode());
        } catch (JSONException e) {
            logger.d(intent.getAction() + " failed: " + e);
        }
    }

    /**
     * Fetches the messages after the server's sync token, hands each to the app, marks them
     * unread, and tells the server which were received.
     */
    private void receiveMessages(PreferencesStore preferences, PushNetworkApi networkApi, String sessionKey, String serverId) throws PushServerErrorException, JSONException {
        SessionKeyCache sessionKeys = SessionKeyCache.getInstance();
        // The key is added before the fetch, so a fetch that fails still leaves it marked and a
        // later request with the same key is skipped.
        if (sessionKeys.contains(sessionKey)) {
            return;
        }
        sessionKeys.add(sessionKey);
        JSONObject response = networkApi.fetchMessages(serverId);
        // A missing field anywhere in the batch throws JSONException and ends the method.
        // Deliveries already sent stay sent, but no ids are stored, the sync token is not moved
        // and nothing is reported.
        JSONArray messages = response.getJSONArray("messages");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            String id = message.getString("messageId");
            ids.add(id);
            // Each delivery carries the id, the server id, the content and the send time read from
            // sentAt.millis.
            Intent delivery = new Intent(ACTION_MESSAGE).putExtra("messageId", id).putExtra("serverId", serverId)
                    .putExtra("content", message.getString("content")).putExtra("sentAt", message.getJSONObject("sentAt").getLong("millis"));
            // The service class is read per message. With none configured, the broadcast is
            // limited to this package and needs the permission built from the stored prefix; for
            // example, prefix "com.app" gives "com.app.permission.pushserver.RECEIVE".
            Class serviceClass = preferences.getServiceClass();
            if (serviceClass != null) {
                startService(delivery.setClass(this, serviceClass));
            } else {
                sendBroadcast(delivery.setPackage(getPackageName()), preferences.getPermissionsPrefix() + ".permission.pushserver.RECEIVE");
            }
        }
        // Ids go to the received store rather than straight to the report, so ids left by an
        // earlier failed report are sent again with this batch.
        MessagesStorage received = preferences.getMessageStorage(MessageStatus.RECEIVED);
        received.addMessageIds(ids);
        preferences.getMessageStorage(MessageStatus.UNREAD).addMessageIds(ids);
        // The sync token is saved before the report, so if pushReceived throws, the next fetch
        // starts after these messages while their ids wait in the received store.
        preferences.setSyncToken(response.getString("nextSyncToken"), serverId);
        // The ids are copied into a new list before the report, and the store is cleared only
        // after pushReceived returns.
        networkApi.pushReceived(serverId, new ArrayList<>(received.getMessageIds()));
        received.clearMessageIds();
    }
}
