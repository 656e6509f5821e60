/*
 * Hashes six build properties into a name-based (MD5) UUID. Devices that report the same values
 * share a uid, and a new build fingerprint after a system update gives a new one.
 */
package com.zalmelio.android;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The default device uid. It is not stored, so it is derived from the build properties and stays
 * the same on every call.
 */
final class DeviceUidGenerator {
    private DeviceUidGenerator() {
    }

    static String getDeviceUid() {
        String seed = Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.BOARD + Build.HARDWARE + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
