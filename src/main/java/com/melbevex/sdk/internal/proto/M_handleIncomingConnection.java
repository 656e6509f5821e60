/*
 * Reads an incoming-call message's fields by key; a missing string field comes back null and a
 * missing video flag as false.
 */
package com.melbevex.sdk.internal.proto;

import org.webrtc.SessionDescription;

/**
 * An incoming call: its id, the caller and the caller's SDP offer.
 */
public class M_handleIncomingConnection extends Message {
    /**
     * Shares the received message's params object instead of copying it, so both objects see the
     * same fields.
     */
    public M_handleIncomingConnection(Message message) {
        super(message.getName(), message.params);
    }

    public String callId() {
        return getString("callId");
    }

    public boolean isVideo() {
        return getBoolean("video");
    }

    public SessionDescription sdpOffer() {
        // The sdp text is wrapped as an OFFER description, with a null description when the field
        // is missing.
        return new SessionDescription(SessionDescription.Type.OFFER, getString("sdp"));
    }

    public String userDisplayName() {
        return getString("displayName");
    }

    public String sipUri() {
        return getString("sipUri");
    }
}
