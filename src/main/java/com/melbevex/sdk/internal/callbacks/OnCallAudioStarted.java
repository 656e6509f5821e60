/*
 * Event that a call's audio has started; it carries only the call.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

public class OnCallAudioStarted extends CallCallback {
    public OnCallAudioStarted(ICall call) {
        super(call);
    }
}
