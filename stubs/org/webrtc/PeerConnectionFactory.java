// Stand-in for the WebRTC media engine's factory (org.webrtc). It keeps the audio tracks it made,
// in order, so a host can see what a call sends.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeerConnectionFactory {
    public final List<AudioTrack> audioTracks = new CopyOnWriteArrayList<>();

    /**
     * Takes no ICE server list, unlike WebRTC's createPeerConnection.
     */
    public PeerConnection createPeerConnection(MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        AudioTrack track = new AudioTrack(id);
        audioTracks.add(track);
        return track;
    }

    /**
     * The source is ignored here.
     */
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }
}
