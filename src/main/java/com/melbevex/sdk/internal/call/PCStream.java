/*
 * Owns one call's PeerConnection, built from the shared factory, and its local audio track, which
 * is added through a local media stream with a random id. It forwards ICE connection changes to
 * the Call. It also wraps the peer connection's SDP operations, turning the library's SdpObserver
 * callbacks into the call's create and set observers. Offer and answer both get the audio track's
 * SDP constraints as mandatory ones, and close releases the track before the peer connection.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.internal.SharedData;

import java.util.UUID;

import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * The peer connection of one call with its local audio.
 */
class PCStream {
	private final PeerConnection peerConnection;
	private final PCLocalAudioTrack audioTrack;

	PCStream(final Call call, PCAudioParameters audioParameters) {
		PeerConnectionFactory factory = SharedData.getPeerConnectionFactory();
		MediaConstraints constraints = new MediaConstraints();
		constraints.optional.add(new MediaConstraints.KeyValuePair(CallConstants.DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, "true"));
		// Only ICE connection changes are forwarded, and the Call decides what each state means.
		peerConnection = factory.createPeerConnection(constraints, new PeerConnection.Observer() {
			@Override
			public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
				call.onIceConnectionChange(newState);
			}
		});
		audioTrack = new PCLocalAudioTrack(factory, audioParameters);
		// A random UUID names the stream, so each call's stream gets its own id.
		MediaStream stream = factory.createLocalMediaStream(UUID.randomUUID().toString());
		stream.addTrack(audioTrack.getAudioTrack());
		peerConnection.addStream(stream);
	}

	void createOffer(ISdpCreateObserver observer) {
		peerConnection.createOffer(new SdpAdapter(observer, null), sdpConstraints());
	}

	void createAnswer(ISdpCreateObserver observer) {
		peerConnection.createAnswer(new SdpAdapter(observer, null), sdpConstraints());
	}

	void setLocalDescription(SessionDescription sdp, ISdpSetObserver observer) {
		peerConnection.setLocalDescription(new SdpAdapter(null, observer), sdp);
	}

	void setRemoteDescription(SessionDescription sdp, ISdpSetObserver observer) {
		peerConnection.setRemoteDescription(new SdpAdapter(null, observer), sdp);
	}

	void setAudioEnabled(boolean enable) {
		audioTrack.setEnable(enable);
	}

	void close() {
		audioTrack.close();
		peerConnection.close();
	}

	private MediaConstraints sdpConstraints() {
		MediaConstraints constraints = new MediaConstraints();
		constraints.mandatory.addAll(audioTrack.sdpMediaConstraints());
		return constraints;
	}

	/**
	 * Each adapter serves a single operation, so only one of its two observers is set. The create
	 * methods use createObserver and the set methods use setObserver, so the unset observer is
	 * never needed.
	 */
	private static class SdpAdapter implements SdpObserver {
		private final ISdpCreateObserver createObserver;
		private final ISdpSetObserver setObserver;

		SdpAdapter(ISdpCreateObserver createObserver, ISdpSetObserver setObserver) {
			this.createObserver = createObserver;
			this.setObserver = setObserver;
		}

		@Override
		public void onCreateSuccess(SessionDescription sdp) {
			createObserver.onCreateSuccess(sdp);
		}

		@Override
		public void onSetSuccess() {
			setObserver.onSetSuccess();
		}

		@Override
		public void onCreateFailure(String error) {
			createObserver.onCreateFail(error);
		}

		@Override
		public void onSetFailure(String error) {
			setObserver.onSetFailure(error);
		}
	}
}
