/*
 * Holds the string keys, codec names, signaling content types, transport and candidate type names,
 * and numeric defaults shared by the call package. Most are package-private, so only classes in
 * this package read them; the class itself is public, and so are the call id length and the two
 * ICE timing values.
 */
package com.melbevex.sdk.internal.call;

public class CallConstants {
	static final String RECEIVE_VIDEO = "receiveVideo";
	static final String SEND_VIDEO = "sendVideo";
	static final String OFFER_TO_RECEIVE_AUDIO = "OfferToReceiveAudio";
	static final String OFFER_TO_RECEIVE_VIDEO = "OfferToReceiveVideo";
	static final String VIDEO_CODEC_VP8 = "VP8";
	static final String VIDEO_CODEC_H264 = "H264";
	static final String AUDIO_CODEC_OPUS = "opus";
	static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
	static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
	static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
	static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
	static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

	/**
	 * Two type/subtype pairs for SIP INFO messages; the halves of each pair belong together and
	 * should be changed as a pair.
	 */
	static final String SIPINFO_ICE_MESSAGE_TYPE = "melbevex";
	static final String SIPINFO_ICE_MESSAGE_SUBTYPE = "sdpfrag";
	static final String SIPINFO_MESSAGE_TYPE = "application";
	static final String SIPINFO_MESSAGE_SUBTYPE = "dalnoria-im";

	static final String TRANSPORT_TYPE_UDP = "udp";
	static final String TRANSPORT_TYPE_TCP = "tcp";
	static final String TRANSPORT_TYPE_SSLTCP = "ssltcp";

	static final String ATTRIBUTE_CANDIDATE_TYP = "typ";
	static final String CANDIDATE_TYPE_SRFLX = "srflx";
	static final String CANDIDATE_TYPE_HOST = "host";
	static final String CANDIDATE_TYPE_PRFLX = "prflx";
	static final String CANDIDATE_TYPE_RELAY = "relay";

	/**
	 * Public, unlike most constants here, so code outside this package can read the call id
	 * length.
	 */
	public static final int CALL_ID_LENGTH = 36;
	static final int CALL_FAILED_INTERNAL_ERROR_CODE = 500;
	static final String CALL_FAILED_INTERNAL_ERROR_DESC = "Internal error";

	static final String CALL_DATA_HEADER = "VI-CallData";

	/**
	 * CallIn passes ICE_TIMEOUT as the delay to smRunDelayed right after it sends its answer, so
	 * the ICE timeout callback is queued that long after the accept goes out.
	 */
	public static final int ICE_TIMEOUT = 10000;
	public static final int ICE_COLLECTION_INTERVAL = 100;

	static final String STREAM_LOCAL = "stream_local";
	static final String STREAM_REMOTE = "stream_remote";
	static final int STREAM_ID_LENGTH = 36;

	/**
	 * Default DTMF tone duration and the default gap between consecutive tones.
	 */
	static final int DTMF_DURATION_DEFAULT = 500;
	static final int DTMF_INTER_TONE_GAP_DEFAULT = 50;

	static final int CALL_STATS_INTEVAL = 5000;
	static final int CALL_STATS_START_DELAY = 1000;

	static final int ACTION_SEND_VIDEO_TIMEOUT = 15000;
}
