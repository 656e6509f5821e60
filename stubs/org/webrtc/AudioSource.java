// Stand-in for the WebRTC media engine's audio source (org.webrtc).
package org.webrtc;

public class AudioSource {
    /**
     * Frees nothing, unlike WebRTC, where dispose releases the native source.
     */
    public void dispose() {
    }
}
