/*
 * Handles the answering side of a call, built from an incoming-connection message that carries the
 * remote SDP offer. Calling answer runs start, which performs the WebRTC offer/answer sequence on
 * mVoxExecutor and finishes by sending an accept message with the local SDP. The callbacks are
 * nested, so each step begins only after the previous one succeeds, and any failure ends the call
 * with an internal error. After the accept is sent, an ICE timeout is scheduled; the
 * mIceTimeoutHappened flag it sets decides whether a later CONNECTED state still reports ICE
 * completion. Rejecting sends a reject message without touching the peer connection.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.call.VideoFlags;
import com.melbevex.sdk.internal.CallManager;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.callbacks.OnIceCompleted;
import com.melbevex.sdk.internal.callbacks.OnIceTimeout;
import com.melbevex.sdk.internal.proto.M_acceptCall;
import com.melbevex.sdk.internal.proto.M_handleIncomingConnection;
import com.melbevex.sdk.internal.proto.M_rejectCall;
import com.melbevex.sdk.internal.proto.Utils;
import com.melbevex.sdk.internal.utils.MelbeVexUtils;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class CallIn extends Call {

	public CallIn(CallManager callmanger, M_handleIncomingConnection msg) {
		super(callmanger, msg.callId(), msg.isVideo(), null);
		remoteSDP = msg.sdpOffer();

		// Mids are read from the offer here, before start runs. The first endpoint, if the parent
		// created any, receives the caller's display name and SIP URI.
		initMids(remoteSDP.description);
		if (!endpoints.isEmpty()) {
			endpoints.get(0).setUserInfo(msg.userDisplayName(), msg.sipUri());
		}
	}

	@Override
	public void start(Map<String, String> headers) throws CallException {
		super.start(headers);

		// answer stores mCustomData before it calls start, so the custom data goes out as a header
		// on the accept message. When headers is null a new map is created; otherwise the caller's
		// own map receives the extra entry.
		if (null != mCustomData) {
			if (null == headers)
				headers = new HashMap<>();
			headers.put(CallConstants.CALL_DATA_HEADER, mCustomData);
		}

		// Copied into a final local because the anonymous callbacks below can only capture
		// effectively final variables, and headers may be reassigned above.
		final Map<String, String> finalHeaders = headers;

		mVoxExecutor.smRun(new Runnable() {
			@Override
			public void run() {
				pcStream.setRemoteDescription(remoteSDP, new ISdpSetObserver() {
					@Override
					public void onSetSuccess() {
						Logger.i(callInfo() + "CallIn: start: remote description is set:");
						MelbeVexUtils.logLargeString(remoteSDP.description);

						pcStream.createAnswer(new ISdpCreateObserver() {

							@Override
							public void onCreateSuccess(SessionDescription sessionDescription) {
								localSDP = sessionDescription;
								Logger.i(callInfo() + "CallIn: start: local description is created =");
								MelbeVexUtils.logLargeString(localSDP.description);
								pcStream.setLocalDescription(localSDP, new ISdpSetObserver() {
									@Override
									public void onSetSuccess() {
										Logger.i(callInfo() + "CallIn: start: local description is set");
										mSignaling.sendMessage(new M_acceptCall(
												callId,
												Utils.cleanHeaders(finalHeaders),
												localSDP
										));
										// The timeout is armed only after the accept is sent. When
										// it fires, it sets mIceTimeoutHappened, which stops
										// onIceConnectionChange from reporting completion, and
										// then queues the timeout callback.
										mIceTimeout = mVoxExecutor.smRunDelayed(new Runnable() {
											@Override
											public void run() {
												mIceTimeoutHappened = true;
												OnIceTimeout iceTimeoutCallback = new OnIceTimeout(CallIn.this);
												callCallbackController.addCallCallbackToQueue(iceTimeoutCallback);
											}
										}, CallConstants.ICE_TIMEOUT);
										// This flag is raised last, after the local description is
										// set and the accept message is sent, so any code that
										// reads it sees false until then.
										mReadyToSendIceCandidates = true;
									}

									@Override
									public void onSetFailure(String s) {
										Logger.e(callInfo() + "CallIn: start: set local description failed");
										failCallWithInternalError();
									}
								});
							}

							@Override
							public void onCreateFail(String s) {
								Logger.e(callInfo() + "CallIn: start: create local description failed");
								failCallWithInternalError();
							}
						});
					}

					@Override
					public void onSetFailure(String s) {
						Logger.e(callInfo() + "CallIn: start: set remote description failed");
						failCallWithInternalError();
					}
				});
			}
		});
	}

	@Override
	public void answer(String customData, VideoFlags videoFlags, Map<String, String> headers) throws CallException {
		Logger.i(callInfo() + "CallIn: answer");
		// Custom data and video flags are stored before start runs, because start reads
		// mCustomData. With null flags, whatever values videoParams already holds are kept.
		mCustomData = customData;
		if (videoFlags != null) {
			Logger.i(callInfo() + "CallIn: answer: video flags are provided: receive: " + videoFlags.receiveVideo + ", send: " + videoFlags.sendVideo);
			videoParams.videoReceiveEnabled = videoFlags.receiveVideo;
			videoParams.videoSendEnabled = videoFlags.sendVideo;
		} else {
			Logger.i(callInfo() + "CallIn: answer: video flags are not provided, using the following configuration: receive: " + videoParams.videoReceiveEnabled + ", send: " + videoParams.videoSendEnabled);
		}
		start(headers);
	}

	@Override
	public void reject(Map<String, String> headers) throws CallException {
		Logger.i(callInfo() + "reject headers = " + headers);
		// Only sends the reject message, with headers passed through Utils.cleanHeaders as on the
		// accept path; no peer connection step runs.
		mSignaling.sendMessage(new M_rejectCall(
				callId,
				Utils.cleanHeaders(headers)
		));
	}

	@Override
	public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
		super.onIceConnectionChange(iceConnectionState);
		// A CONNECTED state that arrives after the ICE timeout has fired queues nothing, so a
		// timeout is never followed by a completion event. Each CONNECTED change before the
		// timeout queues a new completion callback.
		if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED &&
				!mIceTimeoutHappened) {

			OnIceCompleted iceCompletedCallback = new OnIceCompleted(this);
			callCallbackController.addCallCallbackToQueue(iceCompletedCallback);
		}
	}
}
