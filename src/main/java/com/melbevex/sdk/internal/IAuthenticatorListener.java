package com.melbevex.sdk.internal;

import java.net.InetAddress;

/**
 * Connection callbacks: success with the server address, failure with a numeric code and message,
 * or close.
 */
interface IAuthenticatorListener {
    /**
     * Invoked when you are successfully connected to server.
     * @param serverAddress - the address of the connected server
     */
    void onConnected(InetAddress serverAddress);

    /**
     * Invoked if connection fails.
     * @param errorCode - error code
     * @param errorMessage - error message
     */
    void onConnectionFail(int errorCode, String errorMessage);

    /**
     * Invoked if connection closed.
     *
     */
    void onDisconnected();
}
