/*
 * Carries a failed call's code, reason and headers, appended after the call, so the getters read
 * them at indices 1, 2 and 3 of the inherited params list.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

public class OnCallFailed extends CallCallback {
    public OnCallFailed(ICall call, int code, String reason, Map<String, String> headers) {
        super(call);
        this.params.add(code);
        this.params.add(reason);
        this.params.add(headers);
    }

    public int getCode() {
        return (int) params.get(1);
    }

    public String getReason() {
        return (String) params.get(2);
    }

    public Map<String, String> getHeaders() {
        return getHeaders(3);
    }
}
