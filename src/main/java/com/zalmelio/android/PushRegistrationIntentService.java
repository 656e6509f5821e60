/*
 * Runs one registration per started intent on the IntentService worker thread, so concurrent
 * register calls are handled one after another. Each run reads the stored device uid, the current
 * Firebase token and the stored address. It then reports a problem, repeats the stored address, or
 * asks the push server for an address and saves it along with a new security token. Every handled
 * path ends in a PushBroadcastReceiver broadcast: either an updated address, or a problem carrying
 * the last address known at that point, which is null if there is none.
 */
package com.zalmelio.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalmelio.android.exception.ConfigurationException;
import com.zalmelio.android.exception.PushServerErrorException;
import com.zalmelio.android.model.DeviceAddress;

/**
 * Registers the device uid and its push token with the push server and stores the device address
 * it answers with. Without force, a device already registered with the current token only hears
 * its address again.
 */
public class PushRegistrationIntentService extends IntentService {
    private static final String TAG = PushRegistrationIntentService.class.getCanonicalName();
    /**
     * Intent extra for the force flag; when it is absent, onHandleIntent reads false.
     */
    private static final String EXTRA_FORCE = "force";

    public PushRegistrationIntentService() {
        super(TAG);
    }

    public static void register(Context context) {
        register(context, false);
    }

    /**
     * The one-argument overload passes false, so only callers that ask for force get a fresh
     * server registration when nothing has changed.
     */
    public static void register(Context context, boolean force) {
        context.startService(new Intent(context, PushRegistrationIntentService.class).putExtra(EXTRA_FORCE, force));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        PreferencesStore preferences = PreferencesStore.getInstance(context);
        Logger logger = new Logger(context, TAG);
        String deviceUid = preferences.getDeviceUuid();
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        DeviceAddress address = preferences.getDeviceAddress();
        // Both the uid and the token are needed for the server call and the security token; if
        // either is null, the server is not called and nothing stored changes.
        if (deviceUid == null || pushToken == null) {
            logger.d("Can`t register: deviceUid = " + deviceUid + ", push token = " + pushToken);
            PushBroadcastReceiver.sendDeviceAddressProblems(context, address == null ? null : address.deviceAddress);
            return;
        }
        // All three conditions must hold to skip the server: a stored address, a stored
        // registration id equal to the current token, and no force. Example: after the token
        // changes from A to B the stored id is still A, so the equals test fails and the device is
        // registered again with B.
        if (address != null && pushToken.equals(preferences.getCurrentRegistrationId()) && !intent.getBooleanExtra(EXTRA_FORCE, false)) {
            logger.d("Already registered: " + address.deviceAddress);
            PushBroadcastReceiver.sendDeviceAddressUpdated(context, address.deviceAddress);
            return;
        }
        try {
            // If this call throws, address still holds the stored value, so the catch reports the
            // previous address and the stored registration id and address stay as they were.
            address = PushNetworkApi.getInstance(context).register(deviceUid, pushToken);
            preferences.setCurrentRegistrationId(pushToken);
            preferences.setDeviceAddress(address);
            preferences.setSubscriptionEnabled(true);
            // The token is built after the id, address and subscription flag are saved; a
            // ConfigurationException from build therefore sends a problem broadcast while those
            // three new values are already stored.
            preferences.setCurrentSecurityToken(new SecurityTokenBuilder(context).withDeviceUid(deviceUid)
                    .withRegistrationId(pushToken).withDeviceAddress(address.deviceAddress).build());
            logger.d("Registered: " + address.deviceAddress);
            PushBroadcastReceiver.sendDeviceAddressUpdated(context, address.deviceAddress);
        } catch (PushServerErrorException | ConfigurationException e) {
            logger.d("Registration failed: " + e.getMessage());
            PushBroadcastReceiver.sendDeviceAddressProblems(context, address == null ? null : address.deviceAddress);
        }
    }
}
