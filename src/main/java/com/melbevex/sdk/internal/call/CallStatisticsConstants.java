/*
 * Names the keys and values read from WebRTC statistics reports: direction markers, the media type
 * key, the ssrc report type, and the per-stream byte, packet, frame size, frame rate, codec,
 * jitter and track id fields.
 */
package com.melbevex.sdk.internal.call;

class CallStatisticsConstants {

	/**
	 * Send and receive markers, package-private like every constant here and like the class
	 * itself.
	 */
	static final String OUTPUT_KEY = "send";
	static final String INPUT_KEY = "recv";

	static final String MEDIA_TYPE_KEY = "mediaType";
	static final String MEDIA_TYPE_AUDIO = "audio";


	static final String TYPE = "ssrc";
	static final String BYTES_SENT = "bytesSent";
	static final String BYTES_RECEIVED = "bytesReceived";
	static final String PACKETS_SENT = "packetsSent";
	static final String PACKETS_LOST = "packetsLost";
	static final String PACKETS_RECEIVED = "packetsReceived";
	static final String FRAME_WIDTH_SENT = "googFrameWidthSent";
	static final String FRAME_HEIGHT_SENT = "googFrameHeightSent";
	static final String FRAME_WIDTH_RECEIVED = "googFrameWidthReceived";
	static final String FRAME_HEIGHT_RECEIVED = "googFrameHeightReceived";
	static final String FRAME_WIDTH_INPUT = "googFrameWidthInput";
	static final String FRAME_HEIGHT_INPUT = "googFrameHeightInput";
	static final String FRAME_RATE_SENT = "googFrameRateSent";
	static final String FRAME_RATE_RECEIVED = "googFrameRateReceived";
	static final String CODEC_NAME = "googCodecName";
	static final String JITTER_BUFFER_MS = "googJitterBufferMs";
	static final String JITTER_RECEIVED = "googJitterReceived";

	static final String GOOGLE_TRACK_ID = "googTrackId";

}
