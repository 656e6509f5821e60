/*
 * Carries a call's disconnect event: the headers and an answered-elsewhere flag are appended after
 * the call, so the getters read them at indices 1 and 2 of the inherited params list.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

public class OnCallDisconnected extends CallCallback {
    public OnCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere) {
        super(call);
        this.params.add(headers);
        this.params.add(answeredElsewhere);
    }

    public Map<String, String> getHeaders() {
        return getHeaders(1);
    }

    public boolean isAnsweredElsewhere() {
        return (boolean) params.get(2);
    }
}
