package com.zalmelio.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalmelio.android.exception.ConfigurationException;
import com.zalmelio.android.model.DeviceAddress;

import okhttp3.Request;

public class SecurityTokenSupportHeader implements HeaderProcessor {
    private final static String TAG = SecurityTokenSupportHeader.class.getCanonicalName();

    private SecurityTokenBuilder builder;
    private final Logger logger;

    private String token;

    public SecurityTokenSupportHeader(@NonNull final Context context) {
        this.logger = new Logger(context, TAG);
        // Must run before the subscription below, because the listener rebuilds through the
        // builder field that this call sets.
        this.token = generateSecurityToken(context);
        PushController.getInstance(context).subscribeDeviceAddressUpdates(new TokenListener(context) {
            @Override
            public void onDeviceAddressUpdated(String deviceAddress) {
                try {
                    // Reuses the last builder and replaces only the device address. If building
                    // fails, the previous token stays in place.
                    SecurityTokenSupportHeader.this.token = builder.withDeviceAddress(deviceAddress).build();
                } catch (ConfigurationException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void attachCustomHeaders(@NonNull final Context context, @NonNull final Request.Builder builder) {
        // A token that failed to build is retried on every request. The header is left out while
        // it is still null.
        if (token == null) {
            token = generateSecurityToken(context);
        }
        if (token != null) {
            builder.header("SecurityToken", this.token);
        }
    }

    @Nullable
    private String generateSecurityToken(@NonNull final Context context) {
        // Replaces the shared builder field as a side effect, so later address updates build on
        // these values.
        builder = new SecurityTokenBuilder(context)
                .withDeviceUid(PreferencesStore.getInstance(context).getDeviceUuid())
                .withRegistrationId(PreferencesStore.getInstance(context).getCurrentRegistrationId());

        DeviceAddress deviceAddress = PreferencesStore.getInstance(context).getDeviceAddress();
        if (deviceAddress != null) {
            builder.withDeviceAddress(deviceAddress.deviceAddress);
        }

        try {
            return builder.build();
        } catch (ConfigurationException e) {
            logger.d(e.getMessage());
            return null;
        }
    }
}
