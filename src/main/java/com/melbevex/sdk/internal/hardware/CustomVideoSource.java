/*
 * Implementations return a VideoSource for the supplied PeerConnectionFactory and are closed
 * through close with a release flag.
 */
package com.melbevex.sdk.internal.hardware;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * A video source the application supplies instead of the camera.
 */
public interface CustomVideoSource {
    VideoSource getVideoSource(PeerConnectionFactory factory);

    void close(boolean release);
}
