/*
 * Event that a call has connected. It carries the call at index 0 and the connection headers at
 * index 1, which getHeaders reads.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

public class OnCallConnected extends CallCallback {
    public OnCallConnected(ICall call, Map<String, String> headers) {
        super(call);
        this.params.add(headers);
    }

    public Map<String, String> getHeaders() {
        return getHeaders(1);
    }
}
