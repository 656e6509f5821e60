package com.melbevex.sdk.call;

import java.util.Map;

/**
 * Listener for events from {@link ICall} object.
 */
public interface ICallListener {
    /**
     * This event is posted when the call is in ringing state.
     * @param call The {@link ICall} object that generated this event
     * @param headers The headers that were provided by remote party
     */
    void onCallRinging(ICall call, Map<String, String> headers);

    /**
     * This event is posted when the call is in connected state.
     * @param call The {@link ICall} object that generated this event
     * @param headers The headers that were provided by remote party
     */
    void onCallConnected(ICall call, Map<String, String> headers);

    /**
     * This event is posted when the call is disconnected by either party.
     * @param call The {@link ICall} object that generated this event
     * @param headers The headers that were provided by remote party
     * @param answeredElsewhere is true if call was handled by another endpoint
     */
    void onCallDisconnected(ICall call, Map<String, String> headers, boolean answeredElsewhere);

    /**
     * This event is posted when the call has failed.
     * @param call The {@link ICall} object that generated this event
     * @param code SIP error code
     * @param reason SIP error message
     * @param headers The headers that were provided by remote party
     */
    void onCallFailed(ICall call, int code, String reason, Map<String, String> headers);

    /**
     * This event is posted when call audio starts flowing to or from the endpoint.
     * @param call The {@link ICall} object that generated this event
     */
    void onCallAudioStarted(ICall call);


    /**
     * This event is posted when a local video stream is added to the call. You should call addVideoRenderer method
     * of {@link IVideoStream} to start rendering the video stream in this callback.
     * @param call The {@link ICall} object that generated this event
     * @param videoStream The {@link IVideoStream} object that was added
     */
    void onLocalVideoStreamAdded(ICall call, IVideoStream videoStream);

    /**
     * You should call {@link IVideoStream#removeVideoRenderer} method to stop rendering the corresponding {@link IVideoStream} during this event
     * @param call The {@link ICall} object that generated this event
     * @param videoStream The {@link IVideoStream} object that was removed
     */
    void onLocalVideoStreamRemoved(ICall call, IVideoStream videoStream);

    /**
     * ICE negotiation complete.
     * @param call The {@link ICall} object that generated this event
     */
    void onICECompleted(ICall call);

    /**
     * ICE negotiation timed out.
     * @param call The {@link ICall} object that generated this event
     */
    void onICETimeout(ICall call);

    /**
     * This event is posted when a SIP INFO message is received.
     * @param call The {@link ICall} object that generated this event
     * @param mimeType MIME type of the info message
     * @param body Information message body
     * @param headers Headers that were provided by remote party
     */
    void onSIPInfoReceived(ICall call, String mimeType, String body, Map<String, String> headers);

    /**
     * This event is posted after receiving a message.
     * @param call The {@link ICall} object that generated this event
     * @param text The message text
     */
    void onMessageReceived(ICall call, String text);
}
