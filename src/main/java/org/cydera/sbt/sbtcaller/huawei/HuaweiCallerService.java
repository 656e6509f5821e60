/*
 * Started, never bound service whose start only logs and returns START_STICKY. The system
 * therefore restarts it after killing the process, passing a null intent when no start is pending.
 */
package org.cydera.sbt.sbtcaller.huawei;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started once the RCS stack is set up; it keeps the process of the RCS call stack alive. Nothing
 * binds to it.
 */
public class HuaweiCallerService extends Service {

    private static final String TAG = "HuaweiCaller";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "HuaweiCallerService started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
