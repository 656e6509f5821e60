/*
 * Receives the outcome of creating an offer or an answer: the description, or an error text.
 */
package com.melbevex.sdk.internal.call;

import org.webrtc.SessionDescription;

interface ISdpCreateObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onCreateFail(String error);
}
