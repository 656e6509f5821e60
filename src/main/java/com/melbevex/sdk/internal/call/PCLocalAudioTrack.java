/*
 * Wraps a locally captured WebRTC audio track: the constructor builds an audio source from the
 * given constraints, attaches a track with a random UUID id and applies the initial enabled flag,
 * then callers toggle it via setEnable and finish with close.
 */
package com.melbevex.sdk.internal.call;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;

class PCLocalAudioTrack implements IPCTrack{
    private AudioSource audioSource;
    private AudioTrack audioTrack;

    PCLocalAudioTrack(PeerConnectionFactory factory, PCAudioParameters params) {
        audioSource = factory.createAudioSource(params.constraints);
        audioTrack = factory.createAudioTrack(UUID.randomUUID().toString(), audioSource);
        audioTrack.setEnabled(params.audioEnabled);
    }

    AudioTrack getAudioTrack() {
        return audioTrack;
    }

    @Override
    public void setEnable(boolean enable) {
        audioTrack.setEnabled(enable);
    }

    @Override
    public List<MediaConstraints.KeyValuePair> sdpMediaConstraints() {
        List<MediaConstraints.KeyValuePair> mediaConstraints = new LinkedList<>();
        // Asks the offer to receive audio; a new list is built on every call, so callers may
        // change it freely.
        mediaConstraints.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        return  mediaConstraints;
    }

    @Override
    public void close() {
        // The null check lets close run twice: the source is disposed once, and a later call does
        // nothing.
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }

}
