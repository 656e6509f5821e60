// Stand-in for the WebRTC media engine's video track (org.webrtc).
package org.webrtc;

/**
 * Has no addRenderer or removeRenderer, unlike WebRTC's VideoTrack.
 */
public class VideoTrack extends MediaStreamTrack {
    VideoTrack(String id) {
        super(id);
    }
}
