package com.melbevex.sdk.call;

/**
 * Listener for events from {@link IEndpoint} object.
 */
public interface IEndpointListener {
    /**
     * This event is posted when a remote video stream is added. You should call addVideoRenderer method
     * of {@link IVideoStream} to start rendering video
     * @param endpoint The {@link IEndpoint} object that generated this event
     * @param videoStream The {@link IVideoStream} object that was added
     */
    void onRemoteVideoStreamAdded(IEndpoint endpoint,
                                     IVideoStream videoStream);

    /**
     * This event is posted when a remote video stream is removed
     * @param endpoint The {@link IEndpoint} object that generated this event
     * @param videoStream The {@link IVideoStream} object that was removed
     */
    void onRemoteVideoStreamRemoved(IEndpoint endpoint,
                                       IVideoStream videoStream);
}
