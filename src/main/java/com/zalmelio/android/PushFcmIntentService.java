/*
 * Routes push server data messages by their "pushServerEvent" value. "confirmChannel" passes the
 * confirmationCode on to PushServerIntentService; "newMessage" passes the sessionKey, false and
 * the serverId. Any other value is only logged.
 */
package com.zalmelio.android;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Handles the push server's own data messages (key "pushServerEvent"); others are left to the
 * subclass.
 */
public class PushFcmIntentService extends FirebaseMessagingService {
    private static final String TAG = PushFcmIntentService.class.getCanonicalName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String event = data.get("pushServerEvent");
        // A new Logger is built for each message, so the logging setting is reread every time
        // before the whole data map is logged.
        new Logger(getApplicationContext(), TAG).d("onMessageReceived: " + data);
        if ("confirmChannel".equals(event)) {
            PushServerIntentService.sendPushChannelConfirmation(this, data.get("confirmationCode"));
        } else if ("newMessage".equals(event)) {
            PushServerIntentService.sendMessageReceived(this, data.get("sessionKey"), false, data.get("serverId"));
        }
    }
}
