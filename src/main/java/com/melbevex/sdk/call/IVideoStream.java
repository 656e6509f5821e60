package com.melbevex.sdk.call;

import org.webrtc.VideoRenderer;

/**
 * Stream containing video.
 */
public interface IVideoStream {
    /**
     * Method starts video rendering
     * @param renderer Video renderer
     * @param scaleType Render scale type
     */
    void addVideoRenderer(VideoRenderer.Callbacks renderer, RenderScaleType scaleType);

    /**
     * Method stops video rendering
     * @param renderer Video renderer
     */
    void removeVideoRenderer(VideoRenderer.Callbacks renderer);

    /**
     * Get ID of this video stream
     * @return Video stream ID in string value
     */
    String getVideoStreamId();
}
