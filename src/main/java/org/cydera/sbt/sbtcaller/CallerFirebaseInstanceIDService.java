/*
 * When the push token refreshes, the parent class handles it first, and then CallerService is
 * started with HandleFirebaseId so it can pick up the new id.
 */
package org.cydera.sbt.sbtcaller;

import android.content.Intent;

import com.zalmelio.android.PushInstanceIDListenerService;

public class CallerFirebaseInstanceIDService extends PushInstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        Intent serviceIntent = new Intent(this, CallerService.class);
        serviceIntent.putExtra("command", CallerCommand.HandleFirebaseId);
        CallerService.startService(this, serviceIntent);
    }
}
