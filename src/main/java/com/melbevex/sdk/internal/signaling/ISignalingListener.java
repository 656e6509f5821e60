/*
 * Callbacks for when the signaling WebSocket connection opens and when it closes.
 */
package com.melbevex.sdk.internal.signaling;

public interface ISignalingListener {
	
	void onWSOpen();
	
	void onWSClose(String reason, boolean remote);
	
}
