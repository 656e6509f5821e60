/*
 * Serves as the app's entry point to the SDK. It opens the server connection through a
 * ConnectionManager and turns login, token-refresh, push and call requests into protocol messages
 * sent over the ready Signaling. Every outcome is queued as a callback object on one of three
 * controllers. ConnectionManager calls back into this object for connection state and, once the
 * server is ready, for every message. Login and refresh results are handled here, and all other
 * messages go to the CallManager. The loggedIn flag gates push registration, push handling and new
 * calls, so the connection must be ready and login must succeed before those do anything.
 */
package com.melbevex.sdk.internal;

import android.content.Context;

import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.client.AuthParams;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClientIncomingCallListener;
import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.hardware.IAudioDeviceManager;
import com.melbevex.sdk.internal.callbacks.IncomingCallCallbackController;
import com.melbevex.sdk.internal.callbacks.LoginCallbackController;
import com.melbevex.sdk.internal.callbacks.OnConnectionClosed;
import com.melbevex.sdk.internal.callbacks.OnConnectionEstablished;
import com.melbevex.sdk.internal.callbacks.OnConnectionFailed;
import com.melbevex.sdk.internal.callbacks.OnLoginFailed;
import com.melbevex.sdk.internal.callbacks.OnLoginSuccessful;
import com.melbevex.sdk.internal.callbacks.OnRefreshTokenFailed;
import com.melbevex.sdk.internal.callbacks.OnRefreshTokenSuccess;
import com.melbevex.sdk.internal.callbacks.SessionCallbackController;
import com.melbevex.sdk.internal.proto.M_handlePush;
import com.melbevex.sdk.internal.proto.M_login;
import com.melbevex.sdk.internal.proto.M_loginUsingAccessToken;
import com.melbevex.sdk.internal.proto.M_refreshToken;
import com.melbevex.sdk.internal.proto.M_registerPushToken;
import com.melbevex.sdk.internal.proto.Message;
import com.melbevex.sdk.internal.signaling.IMessageListener;
import com.melbevex.sdk.internal.signaling.Signaling;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * The SDK client: connection, login, tokens, push and calls. Results reach the listeners through
 * the callback controllers.
 */
public class Client implements IAuthenticatorListener, IMessageListener {
    /**
     * Code reported to the login listener when a request could not be sent at all because no ready
     * connection exists; the server never returned it.
     */
    private static final int INTERNAL_ERROR_CODE = 500;

    private final SessionCallbackController sessionCallbackController = new SessionCallbackController();
    private final LoginCallbackController loginCallbackController = new LoginCallbackController();
    private final IncomingCallCallbackController incomingCallCallbackController = new IncomingCallCallbackController();
    /**
     * This object is passed as both the authenticator listener and the message listener, so
     * connection events and every message after serverReady arrive here.
     */
    private final ConnectionManager connectionManager = new ConnectionManager(this, this);
    private final CallManager callManager;
    private final IAudioDeviceManager audioDeviceManager;
    /**
     * Set only by a successful loginResult and cleared only by onDisconnected; a failed login
     * leaves it unchanged.
     */
    private boolean loggedIn;
    /**
     * Holds the push payload received before login. A later push overwrites it, so only the latest
     * one is replayed on the next successful login.
     */
    private Map<String, String> pendingPushPayload;

    public Client(Context context, ClientConfig config) {
        Logger.setEnableLogcatLogging(config.enableLogcatLogging);
        // The CallManager gets the incoming-call controller so that it can report incoming calls
        // without going through this class.
        callManager = new CallManager(this, incomingCallCallbackController);
        audioDeviceManager = new AudioDeviceManager(context);
    }

    public void setSessionListener(IClientSessionListener listener) {
        sessionCallbackController.setSessionListener(listener);
    }

    public void setLoginListener(IClientLoginListener listener) {
        loginCallbackController.setLoginListener(listener);
    }

    public void setIncomingCallListener(IClientIncomingCallListener listener) {
        incomingCallCallbackController.setIncomingCallListener(listener);
    }

    public void connect(List<String> servers) {
        connectionManager.connect(servers);
    }

    public void disconnect() {
        connectionManager.disconnect();
    }

    public void login(String user, String password) {
        // Queues OnLoginFailed(500) at once when there is no ready connection; otherwise the
        // result arrives later as a loginResult message in onMessage.
        if (!send(new M_login(user, password, ConnectionConstants.CLIENT_ROLE_VOXMOBILE))) {
            loginCallbackController.addLoginCallbackToQueue(new OnLoginFailed(INTERNAL_ERROR_CODE));
        }
    }

    public void loginWithAccessToken(String user, String accessToken) {
        if (!send(new M_loginUsingAccessToken(user, accessToken))) {
            loginCallbackController.addLoginCallbackToQueue(new OnLoginFailed(INTERNAL_ERROR_CODE));
        }
    }

    public void refreshToken(String user, String refreshToken) {
        // A failed refresh is queued on the login controller, the same queue as login results, so
        // the app hears about it through its login listener.
        if (!send(new M_refreshToken(user, refreshToken))) {
            loginCallbackController.addLoginCallbackToQueue(new OnRefreshTokenFailed(INTERNAL_ERROR_CODE));
        }
    }

    public void registerForPushNotifications(String pushToken) {
        // With a null token or no login, nothing is sent and nothing is reported; the result of
        // send is also ignored.
        if (pushToken != null && loggedIn) {
            send(new M_registerPushToken(pushToken));
        }
    }

    /**
     * A push tells that a call waits on the server; the server hands it over once it hears of the
     * push from a logged-in client, so before login the payload is kept until then.
     */
    public void handlePushNotification(Map<String, String> payload) {
        if (loggedIn) {
            // Only the value under the "melbevex" key is forwarded, and the other payload entries
            // are dropped.
            send(new M_handlePush(payload.get("melbevex")));
        } else {
            pendingPushPayload = payload;
        }
    }

    /**
     * @return the new outgoing call, or null when not logged in
     */
    public ICall callTo(String user, boolean video, String customData) {
        return loggedIn ? callManager.createCall(user, video, customData) : null;
    }

    public IAudioDeviceManager getAudioDeviceManager() {
        return audioDeviceManager;
    }

    Signaling getSignaling() {
        return connectionManager.getSignaling();
    }

    private boolean send(Message message) {
        // Returns false without sending when ConnectionManager has no ready signaling, which is
        // the case before serverReady or after a close; callers use that result to queue their own
        // failure callbacks.
        Signaling signaling = connectionManager.getSignaling();
        if (signaling == null) {
            Logger.w("Client: not connected, " + message.getName() + " is not sent");
            return false;
        }
        signaling.sendMessage(message);
        return true;
    }

    @Override
    public void onConnected(InetAddress serverAddress) {
        sessionCallbackController.addSessionCallbackToQueue(new OnConnectionEstablished(serverAddress));
    }

    @Override
    public void onConnectionFail(int errorCode, String errorMessage) {
        sessionCallbackController.addSessionCallbackToQueue(new OnConnectionFailed(errorCode, errorMessage));
    }

    @Override
    public void onDisconnected() {
        // Clearing loggedIn means that after a reconnect, calls and push handling do nothing until
        // a new login succeeds.
        loggedIn = false;
        sessionCallbackController.addSessionCallbackToQueue(new OnConnectionClosed());
    }

    @Override
    public void onMessage(Message message) {
        // The code is read for every message, but only the two result cases use it.
        int code = message.getInt("code");
        switch (message.getName()) {
            case "loginResult":
                if (code == ConnectionConstants.RESPONSE_CODE_SUCCESSFUL) {
                    loggedIn = true;
                    loginCallbackController.addLoginCallbackToQueue(new OnLoginSuccessful(message.getString("displayName"), authParams(message)));
                    // Replays the push that arrived before login. Because loggedIn is already
                    // true, handlePushNotification sends the push instead of storing it again, and
                    // the field is cleared afterwards.
                    if (pendingPushPayload != null) {
                        handlePushNotification(pendingPushPayload);
                        pendingPushPayload = null;
                    }
                } else {
                    loginCallbackController.addLoginCallbackToQueue(new OnLoginFailed(code));
                }
                break;
            case "refreshTokenResult":
                if (code == ConnectionConstants.RESPONSE_CODE_SUCCESSFUL) {
                    loginCallbackController.addLoginCallbackToQueue(new OnRefreshTokenSuccess(authParams(message)));
                } else {
                    loginCallbackController.addLoginCallbackToQueue(new OnRefreshTokenFailed(code));
                }
                break;
            // Every other message name, including all call events, goes to the CallManager.
            default:
                callManager.onMessage(message);
        }
    }

    private static AuthParams authParams(Message message) {
        // Builds the token pair from the result message: access expiry, access token, refresh
        // expiry and refresh token, in the order AuthParams takes them.
        return new AuthParams(message.getInt("accessExpire"), message.getString("accessToken"),
                message.getInt("refreshExpire"), message.getString("refreshToken"));
    }
}
