/*
 * A broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is ignored.
 */
package org.cydera.sbt.sbtcaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GPSUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
