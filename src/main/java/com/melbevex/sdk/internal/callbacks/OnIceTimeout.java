/*
 * A call event carrying nothing beyond the call passed to CallCallback.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.ICall;

public class OnIceTimeout extends CallCallback {
    public OnIceTimeout(ICall call) {
        super(call);
    }
}
