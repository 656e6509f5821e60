// Stand-in for the WebRTC media engine's audio track (org.webrtc).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
