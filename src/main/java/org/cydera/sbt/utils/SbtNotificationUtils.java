package org.cydera.sbt.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

public class SbtNotificationUtils {

    // ******************* System *****************

    public static final String SYSTEM_CHANNEL_ID = "System";
    public static final String SYSTEM_SILENT_CHANNEL_ID = "SystemSilent";

    /**
     * Creates the channels only on API 26 and later. Calling this again with the same IDs is
     * allowed and does not reset the channels. The IDs are the stable keys, so renaming one
     * creates a separate channel instead of changing the existing one.
     */
    public static void createNotificationChannel (Context pContext) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = pContext.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                ArrayList<NotificationChannel> channels = new ArrayList<NotificationChannel>();

                String name = "System notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(SYSTEM_CHANNEL_ID, name, importance);
                channel.setDescription("Системные уведомления");
                channels.add(channel);


                name = "Silent system notifications";
                // LOW importance shows the notification without sound, unlike the DEFAULT channel
                // above.
                importance = NotificationManager.IMPORTANCE_LOW;
                channel = new NotificationChannel(SYSTEM_SILENT_CHANNEL_ID, name, importance);
                channel.setDescription("Тихие системные уведомления");
                channels.add(channel);


                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                notificationManager.createNotificationChannels(channels);
            }
        }
    }


}
