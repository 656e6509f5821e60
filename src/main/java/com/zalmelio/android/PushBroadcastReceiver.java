/*
 * Sends and receives one broadcast action inside the app. Each intent carries the new address, or
 * null, under "key.new.device.address" and a failure flag under "key.failed.token". An expired
 * security token is sent as a null address with the flag set, the same shape as an address problem
 * without an address.
 */
package com.zalmelio.android;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Device address broadcasts inside the app, heard by {@link TokenListener}s.
 */
public class PushBroadcastReceiver {
    static final String ACTION_DEVICE_ADDRESS = "com.zalmelio.android.DEVICE_ADDRESS";

    public static void registerOnDeviceAddressUpdate(Context context, TokenListener listener) {
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_ADDRESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so other apps'
            // broadcasts cannot reach it.
            context.registerReceiver(listener, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(listener, filter);
        }
    }

    public static void unregisterOnDeviceAddressUpdate(Context context, TokenListener listener) {
        // Throws IllegalArgumentException if the listener is not currently registered.
        context.unregisterReceiver(listener);
    }

    public static void sendSecurityTokenExpired(Context context) {
        send(context, null, true);
    }

    static void sendDeviceAddressUpdated(Context context, String deviceAddress) {
        send(context, deviceAddress, false);
    }

    static void sendDeviceAddressProblems(Context context, String deviceAddress) {
        send(context, deviceAddress, true);
    }

    private static void send(Context context, String deviceAddress, boolean failed) {
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(new Intent(ACTION_DEVICE_ADDRESS)
                .setPackage(context.getPackageName())
                .putExtra("key.new.device.address", deviceAddress)
                .putExtra("key.failed.token", failed));
    }
}
