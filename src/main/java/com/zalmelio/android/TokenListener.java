package com.zalmelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Receiver for device address broadcasts. The address arrives in the "key.new.device.address"
 * extra.
 */
public abstract class TokenListener extends BroadcastReceiver {

    private final static String TAG = TokenListener.class.getCanonicalName();

    private final Logger logger;

    private final boolean callOnce;

    protected TokenListener(final Context context) {
        this(context, false);
    }

    protected TokenListener(final Context context, final boolean callOnce) {
        this.logger = new Logger(context, TAG);
        this.callOnce = callOnce;
    }

    @Override
    public final void onReceive(final Context context, @NonNull final Intent intent) {
        logger.d("onReceive: " + intent);

        final String deviceAddress = intent.getStringExtra("key.new.device.address");

        // The failure flag takes precedence over any address. The address may be null in that
        // case.
        if (intent.getBooleanExtra("key.failed.token", false)) {
            logger.d("onDeviceAddressProblems: " + deviceAddress);
            onDeviceAddressProblems(deviceAddress);

        } else {
            logger.d("onDeviceAddressUpdated to " + deviceAddress);
            onDeviceAddressUpdated(deviceAddress);

            // Unregisters only after a successful update, so failures keep the receiver listening.
            // The context must be the one it was registered with.
            if (callOnce) {
                logger.d("Called once - destroying " + this.toString());
                context.unregisterReceiver(this);
            }
        }
    }

    public abstract void onDeviceAddressUpdated(@NonNull String deviceAddress);

    public void onDeviceAddressProblems(@Nullable final String deviceAddress) {
    }
}
