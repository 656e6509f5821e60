/*
 * Keeps the SDK's device state in one private SharedPreferences file and passes manifest
 * configuration through the same object. One lazily created instance builds a Configuration from
 * the application's meta-data, a logger, and two message-id storages that write into the same
 * preferences file. The device address and registration id are cached in fields after the first
 * read, while most other values are read from preferences on each call. When the configuration has
 * a hash timeout, a delayed executor clears the in-memory security token and broadcasts its
 * expiry, and each token read calls that executor's run again.
 */
package com.zalmelio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.zalmelio.android.model.DeviceAddress;

import java.util.Set;

class PreferencesStore {
    private static final String TAG = PreferencesStore.class.getCanonicalName();

    /**
     * Used as a key prefix: getSyncToken and setSyncToken append the server id, giving one stored
     * token per server.
     */
    private static final String PREFERENCE_SYNC_TOKEN = "com.zalmelio.android.syncToken";

    private static final String PREFERENCE_REGISTRATION_ID = "pref.registration.id";
    private static final String PREFERENCE_DEVICE_UUID = "pref.device.uuid";
    private static final String MESSAGES_SYNC_TOKEN = "pref.messages.sync_token";
    private static final String CLIENT_ID = "pref.client.id";
    private static final String PREFERENCE_SUBSCRIPTION_ENABLED = "pref.subscription.enabled";

    private static final String PREFERENCE_DEVICE_ADDRESS = "pref.device.address";

    private static final String PREFERENCES_IS_DEVICE_REGISTERED_IN_FCM = "pref.fcm.registration.status";

    private static PreferencesStore INSTANCE;

    private DeviceAddress deviceAddress;

    /**
     * Synchronized so concurrent first calls create a single instance; the context from the first
     * call is the one the constructor and the expiry callback keep, and later contexts are
     * ignored.
     */
    public static synchronized PreferencesStore getInstance(@NonNull final Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PreferencesStore(context);
        }
        return INSTANCE;
    }

    private final Configuration configuration;
    private final SharedPreferences sharedPreferences;
    private final Logger logger;
    //for saving ids of new pushes
    private final UnreadMessagesStorage unreadMessagesStorage;
    //for saving ids of received pushes
    private final ReceivedMessagesStorage receivedMessagesStorage;
    /**
     * Held only in memory, never written to preferences, so it is gone after a process restart and
     * is cleared by the expiry callback.
     */
    private String securityToken;

    private String currentRegistrationId;

    private DelayedTimedExecutor delayedTimedExecutor;

    private PreferencesStore(@NonNull final Context context) {
        // If the package lookup fails, ai stays null and Configuration receives null meta-data.
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // This should never happen
        }
        configuration = new Configuration(ai != null ? ai.metaData : null, context);
        sharedPreferences = context.getSharedPreferences(PreferencesStore.class.getName(), Context.MODE_PRIVATE);
        logger = new Logger(configuration.isLoggingEnabled(), TAG);
        unreadMessagesStorage = new UnreadMessagesStorage(sharedPreferences);
        receivedMessagesStorage = new ReceivedMessagesStorage(sharedPreferences);
        if (configuration.hasHashTimeout()) {
            // The callback clears the token and sends the expiry broadcast through the
            // constructor's context.
            delayedTimedExecutor = new DelayedTimedExecutor(configuration.getHashTimeOut(), new Runnable() {
                @Override
                public void run() {
                    securityToken = null;
                    PushBroadcastReceiver.sendSecurityTokenExpired(context);
                }
            });
            // Started once here; getCurrentSecurityToken calls run again on each read.
            delayedTimedExecutor.run();
        }
    }

    /**
     * Returns null for any status other than UNREAD or RECEIVED, so callers must check, as
     * clearMessages does.
     */
    MessagesStorage getMessageStorage(final MessageStatus status) {
        switch (status) {
            case UNREAD:
                return unreadMessagesStorage;
            case RECEIVED:
                return receivedMessagesStorage;
            default:
                return null;
        }
    }

    /**
     * Cached after the first successful read; while nothing is stored this returns null and
     * rereads preferences on the next call.
     */
    public DeviceAddress getDeviceAddress() {
        if (deviceAddress == null) {
            final String pref = sharedPreferences.getString(PREFERENCE_DEVICE_ADDRESS, null);
            if (pref != null) deviceAddress = new DeviceAddress(pref);
        }
        return deviceAddress;
    }

    public void setDeviceAddress(@NonNull DeviceAddress ownerAddress) {
        deviceAddress = ownerAddress;
        sharedPreferences.edit().putString(PREFERENCE_DEVICE_ADDRESS, ownerAddress.deviceAddress).apply();
        logger.d("Save device address: " + ownerAddress.deviceAddress);
    }

    /**
     * The field is filled on first use, but the returned value is always a fresh read from
     * preferences.
     */
    String getCurrentRegistrationId() {
        String pref;
        if (currentRegistrationId == null) {
            pref = sharedPreferences.getString(PREFERENCE_REGISTRATION_ID, null);
            currentRegistrationId = pref;
        }
        pref = sharedPreferences.getString(PREFERENCE_REGISTRATION_ID, null);

        return pref;
    }

    void setCurrentRegistrationId(String id) {
        // commit writes synchronously and reports success, so the cached field and the log change
        // only when the write succeeded.
        if (sharedPreferences.edit().putString(PREFERENCE_REGISTRATION_ID, id).commit()) {
            currentRegistrationId = id;
            logger.d("Save device push address " + id);
        }
    }

    /**
     * A generated uid is not saved here, so while nothing is stored each call asks the generator
     * again; returns null when nothing is stored and the default uid is not in use.
     */
    String getDeviceUuid() {
        String pref = sharedPreferences.getString(PREFERENCE_DEVICE_UUID, null);
        if ((pref == null) && configuration.isUsingDefaultDeviceUID()) {
            pref = DeviceUidGenerator.getDeviceUid();
            logger.d("Generated new deviceUid : " + pref);
        }
        return pref;
    }

    void setDeviceUuid(String uuid) {
        logger.d("Manually set deviceUid : " + uuid);
        sharedPreferences.edit().putString(PREFERENCE_DEVICE_UUID, uuid).apply();
    }

    void setSubscriptionEnabled(final boolean enabled) {
        sharedPreferences.edit().putBoolean(PREFERENCE_SUBSCRIPTION_ENABLED, enabled).apply();
    }

    /**
     * Defaults to false when never set.
     */
    boolean isSubscriptionEnabled() {
        return sharedPreferences.getBoolean(PREFERENCE_SUBSCRIPTION_ENABLED, false);
    }

    String getSenderId() {
        return configuration.getSenderId();
    }

    Boolean isLoggingEnabled() {
        return configuration.isLoggingEnabled();
    }

    /**
     * With servers {"a","b"}, "b" returns "b", while "c", a null set or an empty set falls back to
     * the primary server id.
     */
    String getServerId(final String serverId) {
        Set<String> list = getAllServers();
        if (list != null && list.size() > 0) {
            if (list.contains(serverId)) {
                return serverId;
            }
        }
        return configuration.getPrimaryServerId();
    }

    String getPrimaryServerUrl() {
        return configuration.getPrimaryServerUrl();
    }

    String getPermissionsPrefix() {
        return configuration.getPermissionsPrefix();
    }

    boolean isServerIdValid(final String serverId) {
        return configuration.isServerIdValid(serverId);
    }

    String getServerUrlByCode(String serverId) {
        return configuration.getServerUrlByCode(serverId);
    }

    Set<String> getAllServers() {
        return configuration.getServerList();
    }

    String getUploadServerUrl() {
        return configuration.getUploadServerUrl();
    }

    public String getProviderUid() {
        return configuration.getProviderUid();
    }

    int getHeartbeatDelay() {
        return configuration.getHeartbeatDelay();
    }

    /**
     * For serverId "eu" the key is the prefix plus "eu"; a null server uses the bare prefix. A
     * missing value comes back as the string "null", matching what setSyncToken stores for a null
     * token.
     */
    String getSyncToken(final String serverId) {
        return sharedPreferences.getString(PREFERENCE_SYNC_TOKEN + (serverId == null ? "" : serverId), "null");
    }

    void setSyncToken(final String token, final String serverId) {
        sharedPreferences.edit().putString(PREFERENCE_SYNC_TOKEN + (serverId == null ? "" : serverId), token == null ? "null" : token).apply();
    }

    Class getServiceClass() {
        return configuration.getServiceClass();
    }

    String getMessagesSyncToken() {
        return sharedPreferences.getString(MESSAGES_SYNC_TOKEN, null);
    }

    void setMessagesSyncToken(final String token) {
        sharedPreferences.edit().putString(MESSAGES_SYNC_TOKEN, token).apply();
    }

    void setClientId(final String clientId) {
        sharedPreferences.edit().putString(CLIENT_ID, clientId).apply();
    }

    String getClientId() {
        return sharedPreferences.getString(CLIENT_ID, null);
    }

    /**
     * No arguments or a null array clears both storages; otherwise only the listed statuses are
     * cleared and statuses without a storage are skipped.
     */
    void clearMessages(MessageStatus... statuses) {
        if (statuses == null || statuses.length == 0) {
            unreadMessagesStorage.clearMessageIds();
            receivedMessagesStorage.clearMessageIds();
        } else {
            for (MessageStatus status : statuses) {
                final MessagesStorage messageStorage = getMessageStorage(status);
                if (messageStorage != null) messageStorage.clearMessageIds();
            }
        }
    }

    /**
     * May return null when no token was set or after the expiry callback cleared it.
     */
    String getCurrentSecurityToken() {
        if (delayedTimedExecutor != null) {
            delayedTimedExecutor.run();
        }
        return securityToken;
    }

    /**
     * Only replaces the in-memory value; the executor is not touched here.
     */
    void setCurrentSecurityToken(String token) {
        this.securityToken = token;
    }

    /**
     * Saves information about device registration in FCM
     */
    public void setDeviceRegisteredInFCM(final boolean registered) {
        // apply writes in the background, so the result is not reported back.
        sharedPreferences.edit().putBoolean(PREFERENCES_IS_DEVICE_REGISTERED_IN_FCM, registered).apply();
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isDeviceRegisteredInFCM() {
        return sharedPreferences.getBoolean(PREFERENCES_IS_DEVICE_REGISTERED_IN_FCM, false);
    }
}
