package com.melbevex.sdk.call;

/**
 * Endpoint is another participant of call session and may
 * provide some media stream
 */
public interface IEndpoint {
    /**
     * Set {@link IEndpointListener} that receives notifications about this {@link IEndpoint}
     * @param listener Endpoint listener
     */
    void setEndpointListener(IEndpointListener listener);

    /**
     * Get user name used by remote party
     * @return User name in string value
     */
    String getUserName();

    /**
     * Get display name sent by remote party
     * @return User display name sent by remote party in string value
     */
    String getUserDisplayName();

    /**
     * Get ID of this endpoint
     * @return Endpoint ID in string value
     */
    String getEndpointId();

    /**
     * Get SIP URI of this endpoint
     * @return Endpoint SIP URI in string value
     */
    String getSipUri();
}
