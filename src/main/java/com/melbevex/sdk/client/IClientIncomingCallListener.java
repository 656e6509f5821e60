/*
 * One callback per incoming call, giving the call, its video flag and the header map.
 */
package com.melbevex.sdk.client;

import com.melbevex.sdk.call.ICall;

import java.util.Map;

/**
 * This interface contains the callback which notifies about incoming calls
 */
public interface IClientIncomingCallListener {
    void onIncomingCall(ICall call, boolean video, Map<String, String> headers);
}
