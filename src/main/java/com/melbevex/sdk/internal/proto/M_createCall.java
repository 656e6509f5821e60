/*
 * Builds the createCall message with call id, callee, video flag, headers (empty when null) and
 * the SDP text; sdp must not be null.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

import org.webrtc.SessionDescription;

public class M_createCall extends Message {
    public M_createCall(String callId, String to, boolean video, Map<String, String> headers, SessionDescription sdp) {
        super("createCall");
        put("callId", callId).put("to", to).put("video", video).putHeaders(headers).put("sdp", sdp.description);
    }
}
