/*
 * Builds the disconnectCall message from a call id and headers; null headers are sent as {}.
 */
package com.melbevex.sdk.internal.proto;

import java.util.Map;

public class M_disconnectCall extends Message {
    public M_disconnectCall(String callId, Map<String, String> headers) {
        super("disconnectCall");
        put("callId", callId).putHeaders(headers);
    }
}
