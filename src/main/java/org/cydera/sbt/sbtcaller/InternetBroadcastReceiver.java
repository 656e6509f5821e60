/*
 * On each connectivity broadcast, this receiver notifies HuaweiGPS, tells CallerService to refresh
 * the internet status, and may send a notification about APN settings. That notification goes out
 * only when the mobile network is missing or unavailable and has not been reported before. Repeats
 * are blocked both by a static flag for the life of the process and by the persisted
 * "apnInfoShown" preference, which covers later runs of the app.
 */
package org.cydera.sbt.sbtcaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cydera.sbt.sbtcaller.huawei.HuaweiGPS;
import org.cydera.sbt.utils.SbtPreferenceManager;

public class InternetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance and resets only when the process
     * restarts.
     */
    private static boolean isNotificationSent = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        HuaweiGPS.getInstance(context).onConnectivityUpdate();

        Intent serviceIntent = new Intent(context, CallerService.class);
        serviceIntent.putExtra("command", CallerCommand.UpdateInternetStatus);
        CallerService.startService(context, serviceIntent);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        SharedPreferences preferences = SbtPreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (
                !isNotificationSent &&
                !preferences.getBoolean("apnInfoShown", false) &&
                (mobileNetwork == null || !mobileNetwork.isAvailable())
        ) {
            SbtCallerModule.sendApnNotification(context);
            isNotificationSent = true;
            // Persisting the flag keeps the notification from being sent again after the app
            // restarts.
            preferences.edit().putBoolean("apnInfoShown", true).apply();
        }
    }
}
