package com.melbevex.sdk.client;

import java.net.InetAddress;

/**
 * This interface contains callbacks which notify about connection status changes
 */
public interface IClientSessionListener {
    /**
     * This event is posted at connection establishment
     * @param address is server IP
     */
    void onConnectionEstablished(InetAddress address);

    /**
     * This event is posted after termination of a connection
     */
    void onConnectionClosed();

    /**
     * This event is posted if the SDK is unable to establish a connection with the Melbevex Cloud.
     * @param code error code
     * @param reason error message
     */
    void onConnectionFailed(int code, String reason);
}
