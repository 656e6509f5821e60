/*
 * Signaling calls onMessage once per parsed message, on the main looper.
 */
package com.melbevex.sdk.internal.signaling;

import com.melbevex.sdk.internal.proto.Message;

/**
 * Receives the messages that arrive over the signaling connection.
 */
public interface IMessageListener {
	
	void onMessage(Message message);
	
}
