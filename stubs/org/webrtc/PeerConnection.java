// Stand-in for the WebRTC media engine's peer connection (org.webrtc). No media flows: it writes
// an audio-only SDP, calls observers back on the main looper, and reports ICE connected once both
// descriptions are set.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    /**
     * Only the ICE state callback exists, unlike WebRTC's Observer, which also reports candidates,
     * streams and signaling changes.
     */
    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);
    }

    private final Observer observer;
    /**
     * Callbacks go to the main looper, not WebRTC's signaling thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, sdp());
        handler.post(() -> sdpObserver.onCreateSuccess(offer));
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            handler.post(() -> sdpObserver.onCreateFailure("no remote offer"));
            return;
        }
        final SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp());
        handler.post(() -> sdpObserver.onCreateSuccess(answer));
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        handler.post(sdpObserver::onSetSuccess);
        connectIfReady();
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        // Only checks the v=0 prefix, where WebRTC parses the whole SDP.
        if (sdp.description == null || !sdp.description.startsWith("v=0")) {
            handler.post(() -> sdpObserver.onSetFailure("malformed SDP"));
            return;
        }
        remoteDescription = sdp;
        handler.post(sdpObserver::onSetSuccess);
        connectIfReady();
    }

    public void close() {
        closed = true;
    }

    /**
     * Jumps straight to CONNECTED, skipping CHECKING, with no ICE candidates exchanged.
     */
    private void connectIfReady() {
        if (localDescription != null && remoteDescription != null) {
            handler.post(() -> {
                if (!closed) {
                    observer.onIceConnectionChange(IceConnectionState.CONNECTED);
                }
            });
        }
    }

    private String sdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.identityHashCode(this)
                + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "c=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n");
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
            }
        }
        return sdp.toString();
    }
}
