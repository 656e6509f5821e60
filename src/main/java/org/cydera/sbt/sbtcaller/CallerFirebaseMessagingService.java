/*
 * Handles incoming FCM messages. A data message with a "melbevex" or "huawei_incoming_call" key
 * goes to CallerService as HandlePushMessage, its data converted by CallerService.convertMap. Any
 * other message with a notification payload is shown as a system notification that opens the main
 * activity and carries the data pairs as extras. The activity class and the icon come from static
 * setters and must be set before the first notification is shown. Messages with neither a call key
 * nor a notification payload are dropped.
 */
package org.cydera.sbt.sbtcaller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.zalmelio.android.PushFcmIntentService;

import java.util.Map;

public class CallerFirebaseMessagingService extends PushFcmIntentService {
    /**
     * Static, so the values set once are shared by every instance of this service the system
     * creates.
     */
    private static Class sMainActivityClass;
    private static int sNotificationIcon;

    public static void setMainActivityClass(Class className) {
        sMainActivityClass = className;
    }

    public static void setNotificationIcon(int resourceId) {
        sNotificationIcon = resourceId;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();

        // Call pushes are checked first, so a message carrying both a call key and a notification
        // is not shown as a notification.
        if (data.containsKey("melbevex") || data.containsKey("huawei_incoming_call")) {
            Intent serviceIntent = new Intent(this, CallerService.class);
            serviceIntent.putExtra("command", CallerCommand.HandlePushMessage);
            serviceIntent.putExtra("data", CallerService.convertMap(data));
            CallerService.startService(this, serviceIntent);
        } else if (remoteMessage.getNotification() != null) {
            this.sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // The id serves as both the PendingIntent request code and the notify id. Messages without
        // "notification_id" all use -1 and replace each other; a value of "42" uses 42 for both.
        int notificationId = -1;
        if (data.containsKey("notification_id")) {
            // parseInt throws NumberFormatException if the value is not numeric.
            notificationId = Integer.parseInt(data.get("notification_id"));
        }

        Intent intent = new Intent(this, sMainActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each data pair becomes a string extra, so the opened activity can read the message
        // payload.
        for (Map.Entry<String, String> entry : data.entrySet() ) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a tap
        // delivers this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Posted on the channel "System".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "System")
                .setSmallIcon(sNotificationIcon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), sNotificationIcon))
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        Notification builtNotification = notificationBuilder.build();
        // Hide the system small icon shown next to the large icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Looks up the framework's "right_icon" view id by name; 0 means no such view exists,
            // and the hiding is skipped.
            int rightIconId = this.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
            if (rightIconId != 0) {
                // Each of the three layouts may be null, so each is checked on its own.
                if (builtNotification.contentView != null) {
                    builtNotification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }

                if (builtNotification.headsUpContentView != null) {
                    builtNotification.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }

                if (builtNotification.bigContentView != null) {
                    builtNotification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, builtNotification);
    }
}
