/*
 * Wraps the local WebRTC video track, fed either by the shared camera manager or by a
 * caller-supplied custom source. The constructor picks the source, creates a track with a random
 * UUID id and applies the initial send flag. setEnable toggles the track later,
 * sdpMediaConstraints asks the offer to receive video, and close releases the sources.
 */
package com.melbevex.sdk.internal.call;

import android.content.Context;

import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.hardware.CustomVideoSource;
import com.melbevex.sdk.internal.hardware.VoxCameraManager;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

class PCLocalVideoTrack implements IPCTrack {
    private Context context;
    private CustomVideoSource customVideoSource;
    private VideoTrack videoTrack;

    PCLocalVideoTrack(PeerConnectionFactory factory, PCVideoParameters parameters, Context context, CustomVideoSource customVideoSource) {
        this.context = context;
        // A null custom source selects the camera path and leaves customVideoSource null, which
        // close relies on to skip closing a custom source.
        if (customVideoSource == null) {
            Logger.i("PCLocalVideoTrack: custom video source is not set, using camera");
            VideoSource videoSource = VoxCameraManager.getInstance(context).getCameraVideoSource(factory, parameters.localFramesInByteBuffers);
            videoTrack = factory.createVideoTrack(UUID.randomUUID().toString(), videoSource);
        } else {
            this.customVideoSource = customVideoSource;
            Logger.i("PCLocalVideoTrack: custom video source: " + customVideoSource);
            VideoSource videoSource = customVideoSource.getVideoSource(factory);
            videoTrack = factory.createVideoTrack(UUID.randomUUID().toString(), videoSource);
        }
        // Both branches reach this step, so the track starts enabled or muted according to
        // videoSendEnabled whichever source feeds it.
        videoTrack.setEnabled(parameters.videoSendEnabled);
    }

    VideoTrack getVideoTrack() {
        return videoTrack;
    }

    @Override
    public void setEnable(boolean enable) {
        videoTrack.setEnabled(enable);
    }

    @Override
    public List<MediaConstraints.KeyValuePair> sdpMediaConstraints() {
        List<MediaConstraints.KeyValuePair> mediaConstraints = new LinkedList<>();
        mediaConstraints.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return  mediaConstraints;
    }

    @Override
    public void close() {
        Logger.i("PCLocalVideoTrack: close");
        // The custom source is closed only if one was supplied, while releaseCameraVideoSource on
        // the camera manager is called in both cases.
        if (customVideoSource != null) {
            customVideoSource.close(false);
        }
        VoxCameraManager.getInstance(context).releaseCameraVideoSource();
    }
}
