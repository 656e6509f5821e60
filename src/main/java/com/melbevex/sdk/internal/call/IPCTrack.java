/*
 * Describes a local track of a call: it can be enabled or muted, give the SDP constraints it
 * needs, and release its resources.
 */
package com.melbevex.sdk.internal.call;

import java.util.List;

import org.webrtc.MediaConstraints;

/**
 * A local track of the peer connection.
 */
interface IPCTrack {
    void setEnable(boolean enable);

    List<MediaConstraints.KeyValuePair> sdpMediaConstraints();

    void close();
}
