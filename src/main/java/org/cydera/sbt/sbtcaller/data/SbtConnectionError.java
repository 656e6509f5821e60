/*
 * Connection failure reasons; only mErrorCode, 1 or -1, is sent to the bridge.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtConnectionError {
    NoInternetConnection(1),
    OtherError(-1);

    public final int mErrorCode;

    SbtConnectionError(int errorCode) {
        this.mErrorCode = errorCode;
    }
}
