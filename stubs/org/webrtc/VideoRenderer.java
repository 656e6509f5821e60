// Stand-in for the WebRTC media engine's video renderer (org.webrtc).
package org.webrtc;

public class VideoRenderer {
    /**
     * Declares no renderFrame, unlike WebRTC's Callbacks.
     */
    public interface Callbacks {
    }
}
