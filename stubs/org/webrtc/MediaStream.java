// Stand-in for the WebRTC media engine's local media stream (org.webrtc).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Always succeeds, unlike WebRTC, whose addTrack can return false.
     */
    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }
}
