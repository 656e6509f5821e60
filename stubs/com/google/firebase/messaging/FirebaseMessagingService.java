// Stand-in for Firebase's messaging service base. deliver() plays the push transport: it hands a
// message to the service the manifest registers for com.google.firebase.MESSAGING_EVENT, in the
// calling thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Returns the number of services that got the message.
     */
    public static int deliver(Context context, RemoteMessage message) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        int count = 0;
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                // Unlike Firebase, which calls onMessageReceived on a worker thread of its running
                // service, this builds one instance per message on the caller's thread.
                FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                service.attachBaseContext(context.getApplicationContext());
                service.onCreate();
                service.onMessageReceived(message);
                service.onDestroy();
                count++;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + info.serviceInfo.name, e);
            }
        }
        return count;
    }
}
