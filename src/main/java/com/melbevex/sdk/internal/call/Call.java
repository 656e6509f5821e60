/*
 * Implements the call lifecycle that both directions share, on top of one PCStream. The server's
 * call messages and the peer connection's ICE states arrive here, update the call and become
 * events on the call's own CallCallbackController. start may run only once, while answer and
 * reject always throw here. Every way a call ends goes through end: a local hangup, an internal
 * failure, or the server's failed or disconnected message. end closes the media, removes the call
 * from the CallManager and queues the final event last. Subclasses build the local SDP and send it
 * through mSignaling.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallError;
import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.ICall;
import com.melbevex.sdk.call.ICallListener;
import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.VideoFlags;
import com.melbevex.sdk.internal.CallManager;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.callbacks.Callback;
import com.melbevex.sdk.internal.callbacks.CallCallbackController;
import com.melbevex.sdk.internal.callbacks.OnCallAudioStarted;
import com.melbevex.sdk.internal.callbacks.OnCallConnected;
import com.melbevex.sdk.internal.callbacks.OnCallDisconnected;
import com.melbevex.sdk.internal.callbacks.OnCallFailed;
import com.melbevex.sdk.internal.callbacks.OnCallRinging;
import com.melbevex.sdk.internal.proto.M_disconnectCall;
import com.melbevex.sdk.internal.proto.Message;
import com.melbevex.sdk.internal.proto.Utils;
import com.melbevex.sdk.internal.signaling.Signaling;
import com.melbevex.sdk.internal.utils.VoxExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * What incoming and outgoing calls share: the peer connection, the remote parties, the server's
 * call messages, hang-up and the call events.
 */
public abstract class Call implements ICall {

	protected final CallManager callManager;
	protected final String callId;
	protected SessionDescription remoteSDP;
	protected SessionDescription localSDP;
	/**
	 * Holds at most one endpoint, added by initMids from the first remote media id.
	 */
	protected final List<Endpoint> endpoints = new CopyOnWriteArrayList<>();
	protected String mCustomData;
	protected final PCVideoParameters videoParams;
	protected final PCStream pcStream;
	/**
	 * Taken from the CallManager once, at construction, and used for every message this call
	 * sends.
	 */
	protected final Signaling mSignaling;
	protected final VoxExecutor mVoxExecutor = new VoxExecutor();
	/**
	 * Pending ICE timeout task; it is cancelled when ICE connects and when the call ends.
	 */
	protected Runnable mIceTimeout;
	protected boolean mIceTimeoutHappened;
	/**
	 * Set by CallOut once the call request carrying the local offer has been sent.
	 */
	protected boolean mReadyToSendIceCandidates;
	protected final CallCallbackController callCallbackController = new CallCallbackController();
	private boolean started;
	/**
	 * Lets the ICE path skip its own OnCallConnected when handleCallConnected has already set this
	 * flag.
	 */
	private boolean connected;

	Call(CallManager callManager, String callId, boolean video, String customData) {
		this.callManager = callManager;
		this.callId = callId;
		this.mCustomData = customData;
		// Video send and receive both follow the video flag, and the third flag is always false
		// here.
		this.videoParams = new PCVideoParameters(video, video, false);
		this.mSignaling = callManager.getSignaling();
		MediaConstraints audioConstraints = new MediaConstraints();
		// All four audio-processing constraints are added as mandatory with the value true.
		for (String constraint : new String[]{CallConstants.AUDIO_ECHO_CANCELLATION_CONSTRAINT, CallConstants.AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT,
				CallConstants.AUDIO_HIGH_PASS_FILTER_CONSTRAINT, CallConstants.AUDIO_NOISE_SUPPRESSION_CONSTRAINT}) {
			audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(constraint, "true"));
		}
		this.pcStream = new PCStream(this, new PCAudioParameters(audioConstraints, true));
	}

	protected String callInfo() {
		return "Call [" + callId + "] ";
	}

	/**
	 * Each remote party is an endpoint; the first media id of the remote SDP names it.
	 */
	protected void initMids(String sdp) {
		// Splits on LF or CRLF. Only the first a=mid: line counts, because the isEmpty check fails
		// once an endpoint exists. For example, lines a=mid:audio and a=mid:video give one
		// endpoint named audio.
		for (String line : sdp.split("\r?\n")) {
			if (line.startsWith("a=mid:") && endpoints.isEmpty()) {
				endpoints.add(new Endpoint(line.substring("a=mid:".length())));
			}
		}
	}

	@Override
	public String getCallId() {
		return callId;
	}

	@Override
	public List<IEndpoint> getEndpoints() {
		// Returns a copy, so callers cannot change the call's own list.
		return new ArrayList<IEndpoint>(endpoints);
	}

	@Override
	public void setCallListener(ICallListener listener) {
		callCallbackController.setCallListener(listener);
	}

	@Override
	public void start(Map<String, String> headers) throws CallException {
		// The flag is set before any subclass work runs, so a second start throws even if the
		// first one later failed.
		if (started) {
			throw new CallException(CallError.ALREADY_IN_THIS_STATE, "call is already started");
		}
		started = true;
	}

	@Override
	public void answer(String customData, VideoFlags videoFlags, Map<String, String> headers) throws CallException {
		throw new CallException(CallError.INCORRECT_OPERATION, "only an incoming call can be answered");
	}

	@Override
	public void reject(Map<String, String> headers) throws CallException {
		throw new CallException(CallError.INCORRECT_OPERATION, "only an incoming call can be rejected");
	}

	@Override
	public void hangup(Map<String, String> headers) {
		Logger.i(callInfo() + "hangup");
		// The server is told first; then end queues OnCallDisconnected with empty headers and
		// answeredElsewhere set to false.
		mSignaling.sendMessage(new M_disconnectCall(callId, Utils.cleanHeaders(headers)));
		end(new OnCallDisconnected(this, Collections.<String, String>emptyMap(), false));
	}

	@Override
	public void sendAudio(boolean enable) {
		pcStream.setAudioEnabled(enable);
	}

	/**
	 * A message of the server about this call.
	 */
	public void onMessage(Message message) {
		Map<String, String> headers = message.getHeaders();
		switch (message.getName()) {
			case "handleCallRinging":
				callCallbackController.addCallCallbackToQueue(new OnCallRinging(this, headers));
				break;
			case "handleCallConnected":
				connected = true;
				// The server's SDP is treated as the answer to the local offer. Endpoints and
				// OnCallConnected are set up before the remote description is applied, so the
				// event does not wait for that step to finish.
				remoteSDP = new SessionDescription(SessionDescription.Type.ANSWER, message.getString("sdp"));
				initMids(remoteSDP.description);
				callCallbackController.addCallCallbackToQueue(new OnCallConnected(this, headers));
				pcStream.setRemoteDescription(remoteSDP, new ISdpSetObserver() {
					@Override
					public void onSetSuccess() {
						Logger.i(callInfo() + "remote description is set");
					}

					@Override
					public void onSetFailure(String error) {
						Logger.e(callInfo() + "set remote description failed: " + error);
						// A remote description that cannot be applied ends the call as an internal
						// error.
						failCallWithInternalError();
					}
				});
				break;
			case "handleCallFailed":
				end(new OnCallFailed(this, message.getInt("code"), message.getString("reason"), headers));
				break;
			case "handleCallDisconnected":
				end(new OnCallDisconnected(this, headers, message.getBoolean("answeredElsewhere")));
				break;
			default:
				Logger.w(callInfo() + "unexpected message " + message.getName());
		}
	}

	public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
		Logger.i(callInfo() + "ICE connection state: " + iceConnectionState);
		// Only CONNECTED is acted on. Every CONNECTED state queues OnCallAudioStarted, so a later
		// reconnect of ICE reports it again.
		if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
			mVoxExecutor.cancel(mIceTimeout);
			if (!connected) {
				connected = true;
				callCallbackController.addCallCallbackToQueue(new OnCallConnected(this, Collections.<String, String>emptyMap()));
			}
			callCallbackController.addCallCallbackToQueue(new OnCallAudioStarted(this));
		}
	}

	protected void failCallWithInternalError() {
		// The disconnect is sent with null headers; then end reports OnCallFailed with the
		// internal error code and description.
		mSignaling.sendMessage(new M_disconnectCall(callId, null));
		end(new OnCallFailed(this, CallConstants.CALL_FAILED_INTERNAL_ERROR_CODE, CallConstants.CALL_FAILED_INTERNAL_ERROR_DESC, null));
	}

	/**
	 * The timeout is cancelled and the media closed before the call leaves the CallManager. The
	 * final event is queued last, so it follows every earlier event of this call.
	 */
	private void end(Callback event) {
		mVoxExecutor.cancel(mIceTimeout);
		pcStream.close();
		callManager.removeCall(callId);
		callCallbackController.addCallCallbackToQueue(event);
	}
}
