/*
 * Base for call events: the call is always params[0], and subclasses append their own values,
 * which getHeaders reads by position with an unchecked cast.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

/**
 * A call event: the call at 0, then the event's own values.
 */
public abstract class CallCallback extends Callback {
    CallCallback(ICall call) {
        this.params.add(call);
    }

    public ICall getCall() {
        return (ICall) params.get(0);
    }

    @SuppressWarnings("unchecked")
    Map<String, String> getHeaders(int index) {
        return (Map<String, String>) params.get(index);
    }
}
