/*
 * Pairs a remote endpoint with the video stream it removed, kept at indices 0 and 1; it extends
 * Callback directly, so no call is stored with them.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.IEndpoint;
import com.melbevex.sdk.call.IVideoStream;

public class OnRemoteVideoStreamRemoved extends Callback {
    public OnRemoteVideoStreamRemoved(IEndpoint endpoint, IVideoStream videoStream) {
        this.params.add(endpoint);
        this.params.add(videoStream);
    }

    public IEndpoint getEndpoint() {
        return (IEndpoint) params.get(0);
    }

    public IVideoStream getVideoStream() {
        return (IVideoStream) params.get(1);
    }
}
