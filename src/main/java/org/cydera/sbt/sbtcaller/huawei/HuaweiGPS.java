/*
 * Process-wide singleton that listens to every location provider and also reads the enabled
 * providers' cached locations, keeping one location in mLastLocation. registerListener starts the
 * callbacks and takes one cached reading. onConnectivityUpdate can be called again to pick up a
 * newer cached location, and unregisterListener stops the callbacks. getLastGPSData gives null
 * until a location has arrived; the device id should be set before calling it, since an unset id
 * prints as "null".
 */
package org.cydera.sbt.sbtcaller.huawei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

/**
 * Keeps the last location fix of the device as a string "deviceId;latitude;longitude" for the
 * Wi-Fi calling side. Without the location permission it keeps what it has and listens to nothing.
 */
public class HuaweiGPS implements LocationListener {

    private static final String TAG = "HuaweiGPS";
    /**
     * Update hints for each provider: at most about one update per 60 s, and only after 50 m of
     * movement.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 50;

    private static HuaweiGPS sInstance;

    private final LocationManager mLocationManager;
    private String mDeviceId;
    private Location mLastLocation;

    private HuaweiGPS(Context context) {
        // Only the application context's service is kept, since the singleton outlives the context
        // passed to getInstance.
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the first call's context is used; later callers get the same instance whatever context
     * they pass.
     */
    public static synchronized HuaweiGPS getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HuaweiGPS(context);
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public void registerListener() {
        try {
            // getAllProviders also lists disabled providers. A SecurityException stops the loop,
            // and providers registered before it stay active.
            for (String provider : mLocationManager.getAllProviders()) {
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
            onConnectivityUpdate();
        } catch (SecurityException e) {
            Log.d(TAG, "registerListener, no location permission");
        }
    }

    public void unregisterListener() {
        mLocationManager.removeUpdates(this);
    }

    /**
     * Takes the newest fix any provider knows, since a network change may have brought one.
     */
    @SuppressLint("MissingPermission")
    public void onConnectivityUpdate() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Only a strictly newer time replaces the kept location: a cached location at time
                // 1000 replaces one at 900, while an equal time keeps the current one.
                if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime())) {
                    mLastLocation = location;
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "onConnectivityUpdate, no location permission");
        }
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getLastGPSData() {
        if (mLastLocation == null) {
            return null;
        }
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so latitude
        // 55.75 and longitude 37.62 with id "d1" give "d1;55.750000;37.620000".
        return String.format(Locale.US, "%s;%f;%f", mDeviceId, mLastLocation.getLatitude(), mLastLocation.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        // Callback locations replace the kept one without the time test used in
        // onConnectivityUpdate.
        mLastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
