/*
 * Holds a call's video flags: whether video is received and sent, and localFramesInByteBuffers.
 * Call sets the first two from its video argument and the last to false.
 */
package com.melbevex.sdk.internal.call;

class PCVideoParameters {
    boolean videoReceiveEnabled;
    boolean videoSendEnabled;
    boolean localFramesInByteBuffers;

    PCVideoParameters(boolean videoReceiveEnabled, boolean videoSendEnabled, boolean localFramesInByteBuffers) {
        this.videoReceiveEnabled = videoReceiveEnabled;
        this.videoSendEnabled = videoSendEnabled;
        this.localFramesInByteBuffers = localFramesInByteBuffers;
    }
}
