/*
 * Reacts to a Firebase instance ID token refresh by recording in the preferences store that the
 * device is registered in FCM, then starting registration through the registration intent service
 * with a true flag.
 */
package com.zalmelio.android;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service works on Instance ID refresh. Triggers registration update.
 */
public class PushInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = PushInstanceIDListenerService.class.getCanonicalName();

    private Logger logger;
    private PreferencesStore preferences;

    @Override
    public void onTokenRefresh() {
        // Created lazily rather than in a field initializer, because the service's context is not
        // attached until Android creates the service.
        if (logger == null) {
            logger = new Logger(getApplicationContext(), TAG);
        }

        logger.d("Push token refreshed");
        logger.d("Start token force update");

        if (preferences == null) {
            preferences = PreferencesStore.getInstance(getApplicationContext());
        }
        preferences.setDeviceRegisteredInFCM(true);
        // Passes this service as the context.
        PushRegistrationIntentService.register(this, true);
    }
}
