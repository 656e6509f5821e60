/*
 * Wraps the connected address as the only parameter of a session callback, read back by
 * getInetAddress.
 */
package com.melbevex.sdk.internal.callbacks;

import java.net.InetAddress;

public class OnConnectionEstablished extends Callback {
    public OnConnectionEstablished(InetAddress ipAddress) {
        this.params.add(ipAddress);
    }

    public InetAddress getInetAddress() {
        return (InetAddress) params.get(0);
    }
}
