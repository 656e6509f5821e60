/*
 * Represents one remote participant of a call. It keeps the display name and SIP URI, derives a
 * user name from the URI, and tracks the ids of the participant's remote audio and video streams.
 * Adding or removing a video stream updates both the stream list and its id list, then queues an
 * added or removed event on an EndpointCallbackController, which delivers it to the listener set
 * through setEndpointListener.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IEndpointListener;
import com.melbevex.sdk.call.IVideoStream;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.callbacks.EndpointCallbackController;
import com.melbevex.sdk.internal.callbacks.OnRemoteVideoStreamAdded;
import com.melbevex.sdk.internal.callbacks.OnRemoteVideoStreamRemoved;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class Endpoint implements IEndpoint {

	private String userName;
	private String displayName;
	private String sipUri;
	private String endpointId;

	private EndpointCallbackController callbackController = new EndpointCallbackController();
	/**
	 * Copy-on-write lists let other threads read these while streams are added or removed, and any
	 * iteration sees a snapshot.
	 */
	private CopyOnWriteArrayList<IVideoStream> remoteVideoStreams = new CopyOnWriteArrayList<>();

	private CopyOnWriteArrayList<String> remoteVideoStreamIds = new CopyOnWriteArrayList<>();
	private CopyOnWriteArrayList<String> remoteAudioStreamIds = new CopyOnWriteArrayList<>();

	Endpoint(String endpointId) {
		this.endpointId = endpointId;
	}

	private String endpointInfo() {
		return "Endpoint [" + endpointId + "] ";
	}

	void setUserInfo(String displayName, String sipUri) {
		Logger.i(endpointInfo() + "setUserInfo: displayName: " + displayName + ", sip uri: " + sipUri);
		this.displayName = displayName;
		this.sipUri = sipUri;
		// The user name is the text between "sip:" and the first "@"; for example,
		// "sip:alice@host" gives "alice". With no "@", indexOf returns -1 and substring throws,
		// which leaves userName null. A URI that does not start with "sip:" leaves any earlier
		// userName unchanged.
		if (sipUri != null && sipUri.startsWith("sip:")) {
			try {
				userName = sipUri.substring(4, sipUri.indexOf("@"));
				Logger.i(endpointInfo() + "setUserInfo: user name: " + userName);
			} catch (IndexOutOfBoundsException ex) {
				Logger.e(endpointInfo() + "setUserInfo: fail to get user name");
				userName = null;
			}
		}
	}

	void addVideoStream(IVideoStream videoStream) {
		Logger.i(endpointInfo() + "addVideoStream: " + videoStream);
		remoteVideoStreams.add(videoStream);
		remoteVideoStreamIds.add(videoStream.getVideoStreamId());
		callbackController.addEndpointCallbackToQueue(new OnRemoteVideoStreamAdded(this, videoStream));
	}

	/**
	 * Removes the first matching stream and its id; a stream that was never added still queues a
	 * removed event.
	 */
	void removeVideoStream(IVideoStream videoStream) {
		Logger.i(endpointInfo() + "removeVideoStream: " + videoStream);
		remoteVideoStreams.remove(videoStream);
		remoteVideoStreamIds.remove(videoStream.getVideoStreamId());
		callbackController.addEndpointCallbackToQueue(new OnRemoteVideoStreamRemoved(this, videoStream));
	}

	void addAudioStream(String audioStreamId) {
		remoteAudioStreamIds.add(audioStreamId);
	}

	/**
	 * Returns the live internal list rather than a copy, so callers see later additions and
	 * removals.
	 */
	List<String> getAudioStreamsId() {
		return remoteAudioStreamIds;
	}

	List<String> getVideoStreamsId() {
		return remoteVideoStreamIds;
	}

	@Override
	public String getEndpointId() {
		return endpointId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUserDisplayName() {
		return displayName;
	}

	@Override
	public String getSipUri() {
		return sipUri;
	}


	@Override
	public void setEndpointListener(IEndpointListener endpointListener) {
		callbackController.setEndpointListener(endpointListener);
	}

	@Override
	public String toString() {
		return "Endpoint: " + getUserName();
	}
}
