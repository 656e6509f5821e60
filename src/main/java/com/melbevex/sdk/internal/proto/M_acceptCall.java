/*
 * Builds the acceptCall message: call id, headers (an empty object when null) and the SDP text;
 * sdp must not be null.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

import org.webrtc.SessionDescription;

public class M_acceptCall extends Message {
    public M_acceptCall(String callId, Map<String, String> headers, SessionDescription sdp) {
        super("acceptCall");
        put("callId", callId).putHeaders(headers).put("sdp", sdp.description);
    }
}
