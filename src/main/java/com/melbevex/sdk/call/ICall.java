/*
 * Contract for acting on one call. start, answer and reject may throw CallException, while hangup
 * and sendAudio declare none. Every signalling action takes a header map, and answer also takes
 * custom data and VideoFlags.
 */
package com.melbevex.sdk.call;

import java.util.List;
import java.util.Map;

/**
 * One call, incoming or outgoing. Events arrive at the {@link ICallListener} set on it.
 */
public interface ICall {
    String getCallId();

    /**
     * The remote parties known so far; the caller of an incoming call is the first.
     */
    List<IEndpoint> getEndpoints();

    void setCallListener(ICallListener listener);

    /**
     * Starts an outgoing call.
     */
    void start(Map<String, String> headers) throws CallException;

    /**
     * Answers an incoming call.
     */
    void answer(String customData, VideoFlags videoFlags, Map<String, String> headers) throws CallException;

    /**
     * Declines an incoming call.
     */
    void reject(Map<String, String> headers) throws CallException;

    void hangup(Map<String, String> headers);

    /**
     * Enables or disables sending local audio.
     */
    void sendAudio(boolean enable);
}
