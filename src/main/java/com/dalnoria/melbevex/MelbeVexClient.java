/*
 * Adapts the SDK's object-based calls to an API that names each call by a string id. One shared
 * instance wraps a single SDK Client. It registers itself as that client's session, login and
 * incoming-call listener, and as the listener on every call it sees. Live calls are kept in a
 * concurrent map from id to call, and commands look the id up and act on the call. SDK events are
 * passed on to the single stored callback. setAndroidContext must run before any other instance
 * method, and setCallback before any event arrives, because both fields start null.
 */
package com.dalnoria.melbevex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.call.VideoFlags;
import com.melbevex.sdk.client.AuthParams;
import com.melbevex.sdk.client.ClientConfig;
import com.melbevex.sdk.client.IClientIncomingCallListener;
import com.melbevex.sdk.client.IClientLoginListener;
import com.melbevex.sdk.client.IClientSessionListener;
import com.melbevex.sdk.client.LoginError;
import com.melbevex.sdk.internal.Client;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The call-id based client over the SDK's {@link Client}. Every {@link MelbeVexCallback} method is
 * called later on the main looper, never from inside the call that caused it.
 */
@Deprecated
public class MelbeVexClient implements IClientSessionListener, IClientLoginListener, IClientIncomingCallListener, ICallListener {
	private static final String TAG = "MelbeVexClient";
	/**
	 * Created lazily under the class lock in instance() and never reset afterwards.
	 */
	private static MelbeVexClient instance;

	/**
	 * createCall and onIncomingCall fill this map. declineCall, onCallDisconnected, onCallFailed
	 * and setAndroidContext empty it. Being concurrent, it can be read and changed without extra
	 * locking.
	 */
	private final Map<String, ICall> calls = new ConcurrentHashMap<>();
	private Client client;
	private MelbeVexCallback callback;

	@Deprecated
	public enum LoginFailureReason {
		INVALID_PASSWORD,
		INVALID_USERNAME,
		ACCOUNT_FROZEN,
		INTERNAL_ERROR,
		TOKEN_EXPIRED
	}

	@Deprecated
	public static synchronized MelbeVexClient instance() {
		if (instance == null) {
			instance = new MelbeVexClient();
		}
		return instance;
	}

	/**
	 * Permissions an audio (or video) call needs that are not granted yet.
	 */
	@Deprecated
	public static Collection<String> getMissingPermissions(Context context, boolean video) {
		// Example: with video false and only microphone access denied, the result is a one-item
		// list holding RECORD_AUDIO. With everything granted it is an empty list, never null.
		List<String> missing = new ArrayList<>();
		List<String> required = new ArrayList<>();
		required.add(Manifest.permission.RECORD_AUDIO);
		required.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
		if (video) {
			required.add(Manifest.permission.CAMERA);
		}
		for (String permission : required) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		return missing;
	}

	/**
	 * Binds the client to the application of this context; a new context gets a new SDK client.
	 */
	@Deprecated
	public void setAndroidContext(Context context) {
		// Dropped first, so the map holds only calls made or received through the client created
		// below.
		calls.clear();
		// The application context is used so the client does not keep an Activity alive.
		client = new Client(context.getApplicationContext(), new ClientConfig());
		client.setSessionListener(this);
		client.setLoginListener(this);
		client.setIncomingCallListener(this);
	}

	@Deprecated
	public void setCallback(MelbeVexCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param connectivityCheck not used
	 * @param servers host names of the servers, tried in order
	 * @param customData not used
	 */
	@Deprecated
	public void connect(boolean connectivityCheck, List<String> servers, String customData) {
		client.connect(servers);
	}

	@Deprecated
	public void closeConnection() {
		client.disconnect();
	}

	@Deprecated
	public void login(String user, String password) {
		client.login(user, password);
	}

	@Deprecated
	public void loginUsingAccessToken(String user, String accessToken) {
		client.loginWithAccessToken(user, accessToken);
	}

	@Deprecated
	public void refreshToken(String user, String refreshToken) {
		client.refreshToken(user, refreshToken);
	}

	@Deprecated
	public void registerForPushNotifications(String pushToken) {
		client.registerForPushNotifications(pushToken);
	}

	@Deprecated
	public void handlePushNotification(Map<String, String> notification) {
		client.handlePushNotification(notification);
	}

	/**
	 * @return the id of the new call, or null if it can not be made (e.g. not logged in)
	 */
	@Deprecated
	public String createCall(String to, boolean video, String customData) {
		ICall call = client.callTo(to, video, customData);
		if (call == null) {
			return null;
		}
		// The listener is set before the call is stored and its id returned, so later events for
		// it reach this object.
		call.setCallListener(this);
		calls.put(call.getCallId(), call);
		return call.getCallId();
	}

	@Deprecated
	public void startCall(String callId) {
		startCall(callId, null);
	}

	@Deprecated
	public void startCall(String callId, Map<String, String> headers) {
		// An unknown id is only logged, and so is a CallException from start. Either way the
		// caller gets no signal, and the call stays in the map.
		ICall call = calls.get(callId);
		if (call == null) {
			Log.w(TAG, "startCall: no call " + callId);
			return;
		}
		try {
			call.start(headers);
		} catch (CallException e) {
			Log.w(TAG, "startCall: " + e.getMessage());
		}
	}

	@Deprecated
	public void answerCall(String callId) {
		answerCall(callId, null, null);
	}

	/**
	 * Answers with audio only.
	 */
	@Deprecated
	public void answerCall(String callId, String customData, Map<String, String> headers) {
		ICall call = calls.get(callId);
		if (call == null) {
			Log.w(TAG, "answerCall: no call " + callId);
			return;
		}
		try {
			call.answer(customData, new VideoFlags(false, false), headers);
		} catch (CallException e) {
			Log.w(TAG, "answerCall: " + e.getMessage());
		}
	}

	@Deprecated
	public void declineCall(String callId) {
		declineCall(callId, null);
	}

	@Deprecated
	public void declineCall(String callId, Map<String, String> headers) {
		// The entry is removed rather than read, so the id is forgotten before reject runs. Even
		// when reject throws, later commands for this id find nothing. Events still reach the
		// callback, because the listener methods use the ICall itself and not the map.
		ICall call = calls.remove(callId);
		if (call == null) {
			Log.w(TAG, "declineCall: no call " + callId);
			return;
		}
		try {
			call.reject(headers);
		} catch (CallException e) {
			Log.w(TAG, "declineCall: " + e.getMessage());
		}
	}

	@Deprecated
	public void disconnectCall(String callId) {
		disconnectCall(callId, null);
	}

	@Deprecated
	public void disconnectCall(String callId, Map<String, String> headers) {
		// Unlike declineCall, this leaves the entry in place until onCallDisconnected or
		// onCallFailed removes it. Hanging up an unknown or already-ended id therefore only logs.
		ICall call = calls.get(callId);
		if (call == null) {
			Log.w(TAG, "disconnectCall: no call " + callId);
			return;
		}
		// hangup declares no CallException, so no try block is needed here.
		call.hangup(headers);
	}

	/**
	 * Mutes or unmutes the microphone in every call.
	 */
	@Deprecated
	public void setMute(boolean mute) {
		// mute true sends sendAudio(false) to each call in the map. Nothing is remembered, so
		// calls created or received later are not affected.
		for (ICall call : calls.values()) {
			call.sendAudio(!mute);
		}
	}

	@Deprecated
	public void setUseLoudspeaker(boolean useLoudspeaker) {
		client.getAudioDeviceManager().enableLoudspeaker(useLoudspeaker);
	}

	private static MelbeVexCallback.LoginTokens loginTokens(AuthParams authParams) {
		// The arguments go in the order access expiry, access token, refresh expiry, refresh
		// token, carrying the same values AuthParams holds.
		return new MelbeVexCallback.LoginTokens(authParams.getAccessTokenTimeExpired(), authParams.getAccessToken(),
				authParams.getRefreshTokenTimeExpired(), authParams.getRefreshToken());
	}

	// IClientSessionListener

	@Override
	public void onConnectionEstablished(InetAddress address) {
		callback.onConnectionSuccessful(address);
	}

	@Override
	public void onConnectionClosed() {
		callback.onConnectionClosed();
	}

	@Override
	public void onConnectionFailed(int code, String reason) {
		callback.onConnectionFailedWithError(code, reason);
	}

	// IClientLoginListener

	@Override
	public void onLoginSuccessful(String displayName, AuthParams authParams) {
		callback.onLoginSuccessful(displayName, loginTokens(authParams));
	}

	@Override
	public void onLoginFailed(LoginError reason) {
		// The mapping goes by constant name. Each LoginError needs a LoginFailureReason of the
		// same name, otherwise valueOf throws IllegalArgumentException inside this listener.
		callback.onLoginFailed(LoginFailureReason.valueOf(reason.name()));
	}

	/**
	 * The codes are those the server answers with for each reason.
	 */
	@Override
	public void onRefreshTokenFailed(LoginError reason) {
		// Example: TOKEN_EXPIRED reports 701 and ACCOUNT_FROZEN reports 403. INTERNAL_ERROR, and
		// any reason not listed, falls to default and reports 500.
		switch (reason) {
			case INVALID_PASSWORD:
				callback.onRefreshTokenFailed(401);
				break;
			case INVALID_USERNAME:
				callback.onRefreshTokenFailed(404);
				break;
			case ACCOUNT_FROZEN:
				callback.onRefreshTokenFailed(403);
				break;
			case TOKEN_EXPIRED:
				callback.onRefreshTokenFailed(701);
				break;
			default:
				callback.onRefreshTokenFailed(500);
		}
	}

	@Override
	public void onRefreshTokenSuccess(AuthParams authParams) {
		callback.onRefreshTokenSuccess(loginTokens(authParams));
	}

	@Override
	public void onOneTimeKeyGenerated(String key) {
		callback.onOneTimeKeyGenerated(key);
	}

	// IClientIncomingCallListener

	/**
	 * The callback gets the caller's user name as "from", the display name in the third place and
	 * the headers in the last.
	 */
	@Override
	public void onIncomingCall(ICall call, boolean video, Map<String, String> headers) {
		// The call is registered and given its listener before the callback runs, so answerCall or
		// declineCall made from inside the callback find its id.
		call.setCallListener(this);
		calls.put(call.getCallId(), call);
		List<IEndpoint> endpoints = call.getEndpoints();
		// With no endpoints, both from and displayName are null; otherwise both come from the
		// first endpoint.
		String from = endpoints.isEmpty() ? null : endpoints.get(0).getUserName();
		String displayName = endpoints.isEmpty() ? null : endpoints.get(0).getUserDisplayName();
		callback.onIncomingCall(call.getCallId(), from, displayName, video, headers);
	}

	// ICallListener

	@Override
	public void onCallRinging(ICall call, Map<String, String> headers) {
		callback.onCallRinging(call.getCallId(), headers);
	}

	@Override
	public void onCallConnected(ICall call, Map<String, String> headers) {
		callback.onCallConnected(call.getCallId(), headers);
	}

	@Override
	public void onCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere) {
		// The entry is removed before the callback, so a command for this id issued from inside
		// the callback is only logged. The removal does nothing if declineCall has already taken
		// the id out.
		calls.remove(call.getCallId());
		callback.onCallDisconnected(call.getCallId(), headers, answeredElsewhere);
	}

	@Override
	public void onCallFailed(ICall call, int code, String reason, Map<String, String> headers) {
		// Same removal as on disconnect: once a call fails, its id no longer reaches any command.
		calls.remove(call.getCallId());
		callback.onCallFailed(call.getCallId(), code, reason, headers);
	}

	@Override
	public void onCallAudioStarted(ICall call) {
		callback.onCallAudioStarted(call.getCallId());
	}

	/**
	 * Local video stream and ICE events are dropped here and never reach the callback.
	 */
	@Override
	public void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream) {
	}

	@Override
	public void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream) {
	}

	@Override
	public void onICECompleted(ICall call) {
	}

	@Override
	public void onICETimeout(ICall call) {
	}

	@Override
	public void onSIPInfoReceived(ICall call, String mimeType, String body, Map<String, String> headers) {
		callback.onSIPInfoReceivedInCall(call.getCallId(), mimeType, body, headers);
	}

	@Override
	public void onMessageReceived(ICall call, String text) {
		callback.onMessageReceivedInCall(call.getCallId(), text);
	}
}
