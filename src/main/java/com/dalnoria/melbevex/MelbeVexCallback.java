package com.dalnoria.melbevex;

import java.net.InetAddress;
import java.util.Map;

/**
 * Callback methods.
 */
@Deprecated
public interface MelbeVexCallback {
	
	/**
	 * Called after successful authorization on VoxEngine
	 * @param displayName name of client application user
	 * @param tokens {@link LoginTokens}
	 */
	@Deprecated 
	void onLoginSuccessful(String displayName, LoginTokens tokens);
	
	/**
	 * Called after unsuccessful authorization on VoxEngine
	 * @param reason {@link MelbeVexClient.LoginFailureReason}
	 */
	@Deprecated 
	void onLoginFailed(MelbeVexClient.LoginFailureReason reason);
	
	/**
	 * Informs if outgoing call was established
	 */
	@Deprecated 
	void onCallConnected(String callId, Map<String, String> headers);
	
	/** 
	 * Informs of incoming call
	 */
	@Deprecated 
	void onIncomingCall(String callId, String from, String displayName, boolean video, Map<String, String> headers);
	
	/**
	 * Confirms call established and RTP flow started
	 */
	@Deprecated 
	void onCallAudioStarted(String callId);
	
	/**
	 * Informs if outgoing call was disconnected
	 */
	@Deprecated 
	void onCallDisconnected(String callId, Map<String, String> headers, boolean answeredElsewhere);
	
	/**
	 * Informs if outgoing call was failed
	 */
	@Deprecated 
	void onCallFailed(String callId, int code, String reason, Map<String, String> headers);
	
	/**
	 * Called if outbound call has ringing status
	 */
	@Deprecated 
	void onCallRinging(String callId, Map<String, String> headers);
	
	/**
	 * Informs if melbevex connection was closed
	 */
	@Deprecated 
	void onConnectionClosed();
	
	/**
	 * Informs if melbevex connection was established
	 *
	 * @param myIp current ip of local client
	 */
	@Deprecated 
	void onConnectionSuccessful(InetAddress myIp);
	
	/**
	 * Informs if melbevex connection was failed
	 *
	 * @param code error code
	 * @param reason error reason
	 */
	@Deprecated 
	void onConnectionFailedWithError(int code, String reason);
	
	/**
	 * Informs if SIP MESSAGE message was received in call
	 *
	 * @param callId id of call
	 * @param text text received
	 */
	@Deprecated 
	void onMessageReceivedInCall(String callId, String text);

	/**
	 * 
	 * Informs about call statistics (RTP packet loss)
	 *
	 * @param callId id of call
	 * @param info reference to {@link NetworkInfo object}
	 */
	@Deprecated 
	void onNetStatsReceived(String callId, NetworkInfo info);
	
	/**
	 * A plain holder with no constructor arguments or getters. packetLoss is a boxed Integer, so
	 * readers must allow for null.
	 */
	@Deprecated 
    class NetworkInfo {
		
		/**
		 * Average percent of RTP packet loss
		 */
		@Deprecated 
		public Integer packetLoss;
	}
	
	/** Tokens that are used to login
	 */
	@Deprecated 
	class LoginTokens {
		
		/**
		 * Only the constructor assigns these fields, and there are no setters, so an instance
		 * never changes after creation.
		 */
		private int accessExpired;
		private String accessToken;
		private int refreshExpired;
		private String refreshToken;

		/**
		 * Package-private, so only code in com.dalnoria.melbevex can create tokens; applications
		 * receive them through the callbacks.
		 */
		@Deprecated 
        LoginTokens(int accessExpired, String accessToken,
				int refreshExpired, String refreshToken) {
			this.accessExpired = accessExpired;
			this.accessToken = accessToken;
			this.refreshExpired = refreshExpired;
			this.refreshToken = refreshToken;
		}
		
		/**
		 * @return expiration time of access token
		 */
		@Deprecated 
        public int getAccessTokenTimeExpired() {
			return accessExpired;
		}
		
		/**
		 * @return access token 
		 */
		@Deprecated 
        public String getAccessToken() {
			return accessToken;
		}

		/**
		 * @return expiration time of refresh token
		 */
		@Deprecated 
        public int getRefreshTokenTimeExpired() {
			return refreshExpired;
		}

		/**
		 * @return refresh token
		 */
		@Deprecated 
        public String getRefreshToken() {
			return refreshToken;
		}

	}

	/**
	 * Called when a one-time key was generated
	 */
	@Deprecated 
	void onOneTimeKeyGenerated(String key);

	/**
	 * Refresh token had successfully received
	 *
	 * @param tokenInformation tokenInfo {@link LoginTokens}
	 */
	@Deprecated 
	void onRefreshTokenSuccess(LoginTokens tokenInformation);

	/**
	 * Refresh token was failed
	 *
	 * @param code error code
	 */
	@Deprecated 
	void onRefreshTokenFailed(Integer code);

	/**
	 * Informs if SIP INFO received in call
	 *
	 * @param callId id of call
     * @param mimeType mime type
     * @param body message body
     * @param headers extra headers
	 */
	@Deprecated 
	void onSIPInfoReceivedInCall(String callId, String mimeType, String body, Map<String, String> headers);
}
