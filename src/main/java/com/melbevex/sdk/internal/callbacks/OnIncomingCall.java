/*
 * Stores the call, its video flag and its headers at indices 0, 1 and 2; it extends Callback
 * rather than CallCallback, so the call is its own first entry.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

public class OnIncomingCall extends Callback {
    public OnIncomingCall(ICall call, boolean video, Map<String, String> headers) {
        this.params.add(call);
        this.params.add(video);
        this.params.add(headers);
    }

    public ICall getCall() {
        return (ICall) params.get(0);
    }

    public boolean isVideoCall() {
        return (boolean) params.get(1);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getHeaders() {
        return (Map<String, String>) params.get(2);
    }
}
