/*
 * Tracks the connection stage and the last connection error, starting as NotConnected with no
 * error. serializeForBridge turns both into a two-key bridge map with "status" and "error".
 */
package org.cydera.sbt.sbtcaller.data;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

public class SbtConnectionInfo implements Serializable {
    private SbtConnectionStatus connectionStatus = SbtConnectionStatus.NotConnected;
    private SbtConnectionError connectionError;

    public SbtConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public SbtConnectionError getConnectionError() {
        return connectionError;
    }

    public void setConnectionStatus(SbtConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setConnectionError(SbtConnectionError connectionError) {
        this.connectionError = connectionError;
    }

    public WritableMap serializeForBridge() {
        WritableMap map = Arguments.createMap();
        // For a null status the ternary gives 0, the same value NotConnected's ordinal sends, so
        // the status key is never null.
        SbtCallerState.putToMap(map, "status", connectionStatus != null ? connectionStatus.ordinal() : 0);
        // A null error becomes an explicit null entry; otherwise its mErrorCode, 1 or -1, is sent.
        SbtCallerState.putToMap(map, "error", connectionError != null ? connectionError.mErrorCode : null);

        return map;
    }

    @Override
    public String toString() {
        return "ConnectionInfo:" + "\n" +
                "connectionStatus = " + connectionStatus + "\n" +
                "connectionError = " + connectionError + "\n";
    }
}
