/*
 * Builds the rejectCall message from a call id and headers; null headers become {}.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class M_rejectCall extends Message {
    public M_rejectCall(String callId, Map<String, String> headers) {
        super("rejectCall");
        put("callId", callId).putHeaders(headers);
    }
}
