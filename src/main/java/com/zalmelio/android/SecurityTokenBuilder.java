/*
 * Builds the security token saved after registration. The provider uid is read from preferences
 * once, the other three parts are set through chained with-methods, and build joins and hashes
 * them. Only the provider uid and device uid are checked; the same four inputs always give the
 * same token.
 */
package com.zalmelio.android;

import android.content.Context;

import com.zalmelio.android.exception.ConfigurationException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The security token is the SHA-256 hex of "providerUid:deviceUid:registrationId:deviceAddress",
 * which the server can recompute for a registered device.
 */
class SecurityTokenBuilder {
    private final String providerUid;
    private String deviceUid;
    private String registrationId;
    private String deviceAddress;

    SecurityTokenBuilder(Context context) {
        // Read once here, so a provider uid stored later is not seen by this instance.
        providerUid = PreferencesStore.getInstance(context).getProviderUid();
    }

    SecurityTokenBuilder withDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
        return this;
    }

    SecurityTokenBuilder withRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        return this;
    }

    SecurityTokenBuilder withDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
        return this;
    }

    String build() throws ConfigurationException {
        if (providerUid == null) {
            throw new ConfigurationException("Provider uid is not configured");
        }
        if (deviceUid == null) {
            throw new ConfigurationException("Device uid is not set");
        }
        try {
            // A null registration id or address is not rejected and enters the text as "null", for
            // example "p:d:null:null".
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((providerUid + ":" + deviceUid + ":" + registrationId + ":" + deviceAddress).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, with a negative byte such as -1
                // giving "ff", so the 32 digest bytes make a 64-character token.
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that callers deal with one checked exception type.
            throw new ConfigurationException(e.getMessage());
        }
    }
}
