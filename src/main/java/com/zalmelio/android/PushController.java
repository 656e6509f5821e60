package com.zalmelio.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalmelio.android.exception.PushServerErrorException;
import com.zalmelio.android.model.DeviceAddress;
import com.zalmelio.android.model.InOutMessage;
import com.zalmelio.android.service.ConfirmPhoneNumber;
import com.zalmelio.android.service.InMessageSend;
import com.zalmelio.android.service.InOutMessageHistory;
import com.zalmelio.android.service.SetClientId;
import com.zalmelio.android.service.SetPhoneNumber;

import java.io.File;
import java.util.List;

/**
 * Push Controller allows to control the push server service. Methods of the
 * class allow to initialize push, manage the subscription for receiving
 * the push, send the messages to push server, get message history, get
 * addresses and set callback listeners. Sync methods of the class perform
 * network calls in the calling thread.
 */
public class PushController {

    public static final String TAG = PushController.class.getCanonicalName();

    private static PushController INSTANCE = null;

    private final Context appContext;
    private final PreferencesStore preferences;
    private final PushNetworkApi networkApi;
    private final Logger logger;

    /**
     * Get instance of the class
     *
     * @param context any context, the application context is used
     * @return singleton instance
     */
    public static synchronized PushController getInstance(Context context) {
        // Synchronized so that concurrent first calls create a single instance. Later calls ignore
        // their context argument.
        if (INSTANCE == null) {
            INSTANCE = new PushController(context);
        }
        return INSTANCE;
    }

    /**
     * Private constructor for Singleton
     *
     * @param context any context, the application context is used
     */
    private PushController(Context context) {
        // Holding only the application context keeps this process-wide singleton from retaining an
        // Activity.
        appContext = context.getApplicationContext();
        preferences = PreferencesStore.getInstance(context);
        networkApi = PushNetworkApi.getInstance(appContext);
        logger = new Logger(appContext, TAG);

        logger.d("Push controller created");
    }

    /**
     * Register push service
     */
    public void register() {
        logger.d("Call register");
        // Registration is skipped until a device uuid is stored. Both setDeviceUid and init route
        // through here.
        if (preferences.getDeviceUuid() == null) {
            logger.d("Can`t perform notifyMessageUpdateNeeded due empty deviceUuid");
        } else {
            logger.d("start PushRegistrationIntentService.register");
            PushRegistrationIntentService.register(appContext);
        }
    }

    // ------- DEVICE UID METHODS

    /**
     * Get Device unique id
     *
     * @return device uid or null
     */
    @Nullable
    public String getDeviceUid() {
        logger.d("Call getDeviceUid");
        return preferences.getDeviceUuid();
    }

    /**
     * Set device unique identifier
     *
     * @param deviceUid unique device identity
     */
    public void setDeviceUid(String deviceUid) {
        logger.d("Call setDeviceUid: " + deviceUid);
        // The uid is stored before register() so that the registration service reads the new
        // value. A null uid is still stored, and registration is then skipped.
        preferences.setDeviceUuid(deviceUid);
        register();
    }


    // ------- PHONE NUMBER

    /**
     * Set/Update phone number for Device unique id, Sync.
     *
     * @param phoneNumber phone number for current device identity
     * @return SetPhoneNumberResult or null if the number was not sent
     */
    @Nullable
    public SetPhoneNumberResult setPhoneNumber(@Nullable String phoneNumber) throws PushServerErrorException {
        // Returns null with no network call when no device uuid is stored, or the number is empty,
        // or it fails CommonUtil.isValidPhoneNumber. Only the network branch can throw.
        logger.d("Call setPhoneNumber: " + phoneNumber);
        if (preferences.getDeviceUuid() == null) {
            logger.d("Can`t perform setPhoneNumber due empty deviceUuid");
            return null;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            logger.d("Can`t perform setPhoneNumber due empty phoneNumber: " + phoneNumber);
            return null;
        } else if (!CommonUtil.isValidPhoneNumber(phoneNumber)) {
            logger.d("Can`t perform setPhoneNumber due invalid phoneNumber: " + phoneNumber);
            return null;
        } else {
            logger.d("start PushNetworkApi.setPhoneNumber");
            // Separators "-", "+", "(", ")" and spaces are stripped only after validation, so "+1
            // (555) 123-4567" is checked as typed and sent as "15551234567".
            SetPhoneNumber.Response response = networkApi.setPhoneNumber(phoneNumber.replaceAll("[\\-\\+\\(\\) ]", ""));

            return new SetPhoneNumberResult(response.requiredConfirmation, response.confirmationCodeTTLMillis);
        }
    }

    /**
     * Set/Update phone number for Device unique id, Aync.
     *
     * @param phoneNumber phone number for current device identity
     * @param callback result callback
     */
    public void setPhoneNumberAsync(@Nullable String phoneNumber, @NonNull final RequestCallback<SetPhoneNumberResult, PushServerErrorException> callback) {
        logger.d("Call setPhoneNumberAsync: " + phoneNumber);

        // Runs the same checks in the same order as setPhoneNumber. Empty and invalid numbers
        // reach callback.onError as PHONE_NUMBER_IS_EMPTY or PHONE_NUMBER_INVALID instead of being
        // thrown.
        if (preferences.getDeviceUuid() == null) {
            logger.d("Can`t perform setPhoneNumberAsync due empty deviceUuid");
            callback.onError(new PushServerErrorException("DEVICE_ADDRESS_INVALID"));
        } else if (TextUtils.isEmpty(phoneNumber)) {
            logger.d("Can`t perform setPhoneNumberAsync due empty phoneNumber: " + phoneNumber);
            callback.onError(new PushServerErrorException("PHONE_NUMBER_IS_EMPTY"));
        } else if (!CommonUtil.isValidPhoneNumber(phoneNumber)) {
            logger.d("Can`t perform setPhoneNumber due invalid phoneNumber: " + phoneNumber);
            callback.onError(new PushServerErrorException("PHONE_NUMBER_INVALID"));
        } else {
            logger.d("start PushNetworkApi.setPhoneNumber");
            networkApi.setPhoneNumberAsync(phoneNumber.replaceAll("[\\-\\+\\(\\) ]", ""), new RequestCallback<SetPhoneNumber.Response, PushServerErrorException>() {
                @Override
                public void onResult(SetPhoneNumber.Response result) {
                    // Only the confirmation flag and the code lifetime in milliseconds are passed
                    // on from the server response.
                    callback.onResult(new SetPhoneNumberResult(result.requiredConfirmation, result.confirmationCodeTTLMillis));
                }

                @Override
                public void onError(PushServerErrorException error) {
                    callback.onError(error);
                }
            });
        }
    }


    /**
     * Confirm current phone number for Device unique id.
     *
     * @param confirmationCode confirmation code for the current phone number
     */
    public void confirmPhoneNumber(@Nullable String confirmationCode) throws PushServerErrorException {
        logger.d("Call confirmPhoneNumber: " + confirmationCode);
        // An empty or null code is logged and ignored. Nothing is thrown and no request is made.
        if (TextUtils.isEmpty(confirmationCode)) {
            logger.d("Can`t perform confirmPhoneNumber due empty confirmationCode: " + confirmationCode);
        } else {
            logger.d("start PushNetworkApi.confirmPhoneNumber");
            networkApi.confirmPhoneNumber(confirmationCode);
        }
    }

    /**
     * Confirm current phone number for Device unique id.
     *
     * @param confirmationCode confirmation code for the current phone number
     * @param callback         result callback
     */
    public void confirmPhoneNumberAsync(@Nullable String confirmationCode, final RequestCallback<Void, PushServerErrorException> callback) {
        logger.d("Call confirmPhoneNumberAsync: " + confirmationCode);
        if (TextUtils.isEmpty(confirmationCode)) {
            logger.d("Can`t perform confirmPhoneNumber due empty confirmationCode: " + confirmationCode);
            callback.onError(new PushServerErrorException("CONFIRMATION_CODE_IS_EMPTY"));
        } else {
            logger.d("start PushNetworkApi.confirmPhoneNumber");
            networkApi.confirmPhoneNumberAsync(confirmationCode, new RequestCallback<ConfirmPhoneNumber.Response, PushServerErrorException>() {
                @Override
                public void onResult(ConfirmPhoneNumber.Response result) {
                    // The server response is not forwarded. Success is signalled with null.
                    callback.onResult(null);
                }

                @Override
                public void onError(PushServerErrorException error) {
                    callback.onError(error);
                }
            });
        }
    }

    // ------- CLIENT ID


    /**
     * Update client Id on the server side.
     *
     * @param clientId new client id for current device identity
     */
    public void setClientId(@Nullable final String clientId) throws PushServerErrorException {
        logger.d("Call setClientId: " + clientId);
        if (preferences.getDeviceUuid() == null) {
            logger.d("Can`t perform setClientId due empty deviceUuid");
        } else if (TextUtils.isEmpty(clientId) || clientId.length() > 256) {
            logger.d("Can`t perform setClientId due invalid clientId: " + clientId);
        } else {
            logger.d("start PushNetworkApi.setClientId");
            networkApi.setClientId(clientId);
        }
    }

    /**
     * Update client Id on the server side.
     *
     * @param clientId new client id for current device identity
     * @param callback result callback
     */
    public void setClientIdAsync(@Nullable final String clientId, final RequestCallback<Void, PushServerErrorException> callback) {
        logger.d("Call setClientIdAsync: " + clientId);
        if (preferences.getDeviceUuid() == null) {
            logger.d("Can`t perform setClientIdAsync due empty deviceUuid");
            callback.onError(new PushServerErrorException("DEVICE_ADDRESS_INVALID"));
        } else if (TextUtils.isEmpty(clientId) || clientId.length() > 256) {
            logger.d("Can`t perform setClientId due invalid clientId: " + clientId);
            callback.onError(new PushServerErrorException("CLIENT_ID_INVALID"));
        } else {
            networkApi.setClientIdAsync(clientId, new RequestCallback<SetClientId.Response, PushServerErrorException>() {
                @Override
                public void onResult(SetClientId.Response result) {
                    // The server response is not forwarded. Success is signalled with null.
                    callback.onResult(null);
                }

                @Override
                public void onError(PushServerErrorException error) {
                    callback.onError(error);
                }
            });
        }
    }

    // ------- MESSAGES

    /**
     * Get latest messages (history). Sync.
     *
     * @param count max count out message to receive
     * @return List with InOutMessage
     */
    public List<InOutMessage> getMessageHistory(int count) throws PushServerErrorException {
        logger.d("Call getMessageHistory: " + count);
        // Passing false asks for the latest messages. The "next" variants pass true with the same
        // client id from preferences.
        return networkApi.getMessageHistory(preferences.getClientId(), count, false).messages;
    }

    /**
     * Get messages in async mode.
     *
     * @param count    max count out message to receive
     * @param callback result callback
     */
    public void getMessageHistoryAsync(int count, final RequestCallback<List<InOutMessage>, PushServerErrorException> callback) {
        logger.d("Call getMessageHistoryAsync: " + count);

        networkApi.getMessageHistoryAsync(preferences.getClientId(), count, false, new RequestCallback<InOutMessageHistory.Response, PushServerErrorException>() {
            @Override
            public void onResult(InOutMessageHistory.Response result) {
                callback.onResult(result.messages);
            }

            @Override
            public void onError(PushServerErrorException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Get next messages (ahead messages for one already received). Sync.
     *
     * @param count max count out message to receive
     * @return List with InOutMessage
     */
    public List<InOutMessage> getNextMessageHistory(int count) throws PushServerErrorException {
        logger.d("Call getNextMessageHistory: " + count);
        // Passing true continues past the messages already received. Passing false would return
        // the latest page again.
        return networkApi.getMessageHistory(preferences.getClientId(), count, true).messages;
    }

    /**
     * Get next messages (ahead messages for one already received). Aync.
     *
     * @param count    max count out message to receive
     * @param callback result callback
     */
    public void getNextMessageHistoryAsync(int count, final RequestCallback<List<InOutMessage>, PushServerErrorException> callback) {
        logger.d("Call getNextMessageHistoryAsync: " + count);
        networkApi.getMessageHistoryAsync(preferences.getClientId(), count, true, new RequestCallback<InOutMessageHistory.Response, PushServerErrorException>() {
            @Override
            public void onResult(InOutMessageHistory.Response result) {
                callback.onResult(result.messages);
            }

            @Override
            public void onError(PushServerErrorException error) {
                callback.onError(error);
            }
        });
    }


    /**
     * Send message from device, Sync.
     *
     * @param content   content of the message
     * @param isSystem is system message?
     * @return Send message id
     */
    public String sendMessage(String content, boolean isSystem) throws PushServerErrorException {
        logger.d("Call sendMessage: content = " + content + " isSystem =" + isSystem);
        InMessageSend.Response response = networkApi.sendMessage(content, isSystem);

        // A null response yields a null message id instead of a NullPointerException.
        return response == null ? null : response.messageId;
    }

    /**
     * Send message from device, Async.
     *
     * @param content   content of the message
     * @param isSystem is system message?
     * @param callback  result callback with the sent message id
     */
    public void sendMessageAsync(String content, boolean isSystem, final RequestCallback<String, PushServerErrorException> callback) {
        logger.d("Call sendMessageAsync: content = " + content + " isSystem =" + isSystem);
        networkApi.sendMessageAsync(content, isSystem, new RequestCallback<InMessageSend.Response, PushServerErrorException>() {
            @Override
            public void onResult(InMessageSend.Response result) {
                // Handles a null response the same way as sendMessage.
                callback.onResult(result == null ? null : result.messageId);
            }

            @Override
            public void onError(PushServerErrorException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Send file from device, Async.
     *
     * @param file         file content
     * @param password     password phrase
     * @param validityTime validity time of the file
     * @param callback     progress callback
     */
    public void sendFileAsync(File file, String password, long validityTime, RequestProgressCallback callback) {
        logger.d("Call sendFileAsync: file = " + file + " validityTime = " + validityTime);
        networkApi.sendFileAsync(file, password, validityTime, callback);
    }

    /**
     * Reset new messages counter. Sync.
     */
    public void resetCounterSync() throws PushServerErrorException {
        logger.d("Call resetCounterSync");
        networkApi.resetCounterSync();
    }

    /**
     * Notify that need to refresh messages. Used to force update the messages
     * in the application.
     */
    public void notifyMessageUpdateNeeded() {
        logger.d("Call notifyMessageUpdateNeeded");
        // Without a stored device address the refresh is skipped silently. Otherwise force is true
        // and the server id is null.
        if (preferences.getDeviceAddress() == null) {
            logger.d("Can`t perform notifyMessageUpdateNeeded due empty deviceAddress");
        } else {
            logger.d("Send message received force = true, serverId = null ");
            PushServerIntentService.sendMessageReceived(appContext, true, null);
        }
    }

    /**
     * Notify that need to refresh messages. Used to force update the messages
     * in the application.
     *
     * @param sessionKey session key
     */
    public void notifyMessageUpdateNeeded(String sessionKey) {
        logger.d("Call notifyMessageUpdateNeeded: " + sessionKey);
        // Uses the same guard as the no-argument overload. The session key is handed to the intent
        // service unchanged.
        if (preferences.getDeviceAddress() == null) {
            logger.d("Can`t perform notifyMessageUpdateNeeded due empty deviceAddress");
        } else {
            logger.d("Send message received sessionKey = " + sessionKey + "force = true, serverId = null");
            PushServerIntentService.sendMessageReceived(appContext, sessionKey, true, null);
        }
    }


    // ------- OTHERS

    /**
     * Notify server side that message with {@code messageId} is read by user.
     * Uses intent service to perform the method.
     *
     * @param messageId message id
     */
    public void notifyMessageRead(String messageId) {
        logger.d("Call notifyMessageRead: " + messageId);
        PushServerIntentService.sendMessageRead(appContext, messageId);
    }

    /**
     * Change subscription for push. Uses intent service to perform the method.
     *
     * @param enabled if {@code true} - enable push for application,
     *                {@code false} - disable push
     */
    public void setSubscriptionEnabled(boolean enabled) {
        logger.d("Call setSubscriptionEnabled: " + enabled);
        PushServerIntentService.sendSubscriptionChange(appContext, enabled);
    }

    /**
     * Check if currently subscribed.
     *
     * @see #setSubscriptionEnabled(boolean)
     */
    public boolean isSubscriptionEnabled() {
        logger.d("Call isSubscriptionEnabled");
        return preferences.isSubscriptionEnabled();
    }

    /**
     * Get current security token.
     */
    @Deprecated
    public String getCurrentSecurityToken() {
        logger.d("Call getCurrentSecurityToken");
        return preferences.getCurrentSecurityToken();
    }

    /**
     * Return current actual device address for getting pushes. Null if not available yet.
     */
    public String getDeviceAddress() {
        logger.d("Call getDeviceAddress");
        DeviceAddress addr = preferences.getDeviceAddress();
        // Unwraps the stored DeviceAddress to its string. Returns null when none is stored.
        return addr == null ? null : addr.deviceAddress;
    }


    /**
     * Return current actual push address for getting pushes. Null if not available yet.
     */
    public String getCurrentPushAddress() {
        logger.d("Call getCurrentPushAddress");
        return preferences.getCurrentRegistrationId();
    }

    /**
     * Subscribe to device address updates.
     *
     * @param deviceAddressListener on device address update listener
     */
    public void subscribeDeviceAddressUpdates(TokenListener deviceAddressListener) {
        logger.d("Call subscribeDeviceAddressUpdates: " + deviceAddressListener);
        PushBroadcastReceiver.registerOnDeviceAddressUpdate(appContext, deviceAddressListener);
    }

    /**
     * Unsubscribe from device address updates.
     *
     * @param deviceAddressListener on device address update listener
     */
    public void unSubscribeDeviceAddressUpdates(TokenListener deviceAddressListener) {
        logger.d("Call unSubscribeDeviceAddressUpdates: " + deviceAddressListener);
        PushBroadcastReceiver.unregisterOnDeviceAddressUpdate(appContext, deviceAddressListener);
    }

    /**
     * Initialize push service
     */
    public void init() {
        logger.d("Call init");
        // This repeats the check inside register(), so with a stored uuid init() behaves the same
        // as register().
        if (preferences.getDeviceUuid() == null) {
            logger.d("Can`t perform init due empty deviceUuid");
        } else {
            logger.d("Start register");
            register();
        }
    }

    /**
     * Set custom http header processor
     *
     * @param headerProcessor header processor
     * @return this controller
     */
    public PushController setCustomHeaderProcessor(HeaderProcessor headerProcessor) {
        logger.d("Call setCustomHeaderProcessor: " + headerProcessor);
        // Returns this so the call can be chained after getInstance.
        networkApi.setCustomHeaderProcessor(headerProcessor);
        return this;
    }

    /**
     * Get lib version
     *
     * @return version
     */
    public static String getVersion() {
        return "2.0.131";
    }

}
