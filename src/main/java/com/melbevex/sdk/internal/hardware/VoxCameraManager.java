/*
 * Gives call code one shared object through which it asks for the camera's video source and
 * releases it again.
 */
package com.melbevex.sdk.internal.hardware;

import android.content.Context;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

/**
 * The camera as a video source. The application makes audio calls only, so no camera is opened.
 */
public class VoxCameraManager {
    private static VoxCameraManager instance;

    /**
     * Creates the single instance on first use under the class lock; later calls return that same
     * object whatever context they pass.
     */
    public static synchronized VoxCameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoxCameraManager();
        }
        return instance;
    }

    public VideoSource getCameraVideoSource(PeerConnectionFactory factory, boolean localFramesInByteBuffers) {
        return new VideoSource();
    }

    public void releaseCameraVideoSource() {
    }
}
