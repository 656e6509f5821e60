/*
 * Lists call failure reasons. Each constant pairs the code sent over the bridge (mErrorCode) with
 * a server code that is used only for lookup. getErrorByCodeId turns an incoming server code into
 * one of these constants.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtCallError {
    InsufficientFunds(0, 402),
    InvalidNumber(1, 404),
    NumberIsUnavailable(2, 480),
    NumberIsBusy(3, 486),
    RequestTerminated(4, 487),
    CallWasRejected(5, 603),
    HuaweiFailed(6, 1),
    HuaweiServerDisconnected(7, 2),
    HuaweiCallExist(8, 3),
    HuaweiCameraFailed(9, 4),
    HuaweiUserNoLicense(10, 5),
    Other(-1, -1);

    public final int mErrorCode;
    private final int serverCode;

    SbtCallError(int errorCode, int serverCode) {
        this.mErrorCode = errorCode;
        this.serverCode = serverCode;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose serverCode matches.
     * For example, 486 gives NumberIsBusy, which has mErrorCode 3. Any unlisted code, such as 999,
     * falls back to Other.
     */
    public static SbtCallError getErrorByCodeId(int serverCode) {
        for (SbtCallError error : SbtCallError.values()) {
            if (error.serverCode == serverCode) {
                return error;
            }
        }
        return Other;
    }
}
