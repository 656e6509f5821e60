/*
 * Starts an outgoing call. After the base start check, it adds the custom data as a header. On the
 * VoxExecutor it then creates an offer, sets it as the local description, and only after that
 * sends the call request carrying that SDP. If either SDP step fails, the call ends as an internal
 * error; the callee's answer arrives later through Call.onMessage.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallException;
import com.melbevex.sdk.internal.CallManager;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.proto.M_createCall;
import com.melbevex.sdk.internal.proto.Utils;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.SessionDescription;

/**
 * Outgoing call. Starting it builds the local offer and sends it with the call request; the answer
 * arrives when the callee accepts.
 */
public class CallOut extends Call {

	private final String to;

	public CallOut(CallManager callManager, String callId, String to, boolean video, String customData) {
		super(callManager, callId, video, customData);
		this.to = to;
	}

	@Override
	public void start(Map<String, String> headers) throws CallException {
		super.start(headers);
		// Custom data travels as the CALL_DATA_HEADER entry. A null headers map is replaced by a
		// new one, and a map the caller passed in is changed in place.
		if (null != mCustomData) {
			if (null == headers)
				headers = new HashMap<>();
			headers.put(CallConstants.CALL_DATA_HEADER, mCustomData);
		}
		final Map<String, String> finalHeaders = headers;
		mVoxExecutor.smRun(new Runnable() {
			@Override
			public void run() {
				pcStream.createOffer(new ISdpCreateObserver() {
					@Override
					public void onCreateSuccess(SessionDescription sessionDescription) {
						localSDP = sessionDescription;
						pcStream.setLocalDescription(localSDP, new ISdpSetObserver() {
							@Override
							public void onSetSuccess() {
								Logger.i(callInfo() + "CallOut: start: local description is set");
								// The request goes out only after the local description is set,
								// and it carries the same SDP; videoSendEnabled follows the video
								// flag given when the call was created.
								mSignaling.sendMessage(new M_createCall(callId, to, videoParams.videoSendEnabled,
										Utils.cleanHeaders(finalHeaders), localSDP));
								mReadyToSendIceCandidates = true;
							}

							@Override
							public void onSetFailure(String s) {
								Logger.e(callInfo() + "CallOut: start: set local description failed");
								failCallWithInternalError();
							}
						});
					}

					@Override
					public void onCreateFail(String s) {
						Logger.e(callInfo() + "CallOut: start: create local description failed");
						failCallWithInternalError();
					}
				});
			}
		});
	}
}
