/*
 * Login failure reasons, each carrying the code sent over the bridge in mErrorCode: 1 to 4 for the
 * first four constants, 5 to 23 for the group that follows, and -1 for UnknownError.
 * getErrorFromInt maps a raw numeric code to a constant, and raw values differ from mErrorCode
 * values, so the two must not be mixed.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtLoginError {
    WrongLogin(1),
    WrongPass(2),
    AccountFrozen(3),
    InternalError(4),

    HuaweiConnect(5),
    HuaweiServerBusy(6),
    HuaweiAuthFailed(7),
    HuaweiWrongLocalTime(8),
    HuaweiNetUnavailable(9),
    HuaweiUserCancel(10),
    HuaweiDeacted(11),
    HuaweiSrvForceLogout(12),
    HuaweiConfDisabled(13),
    HuaweiUserSwitched(14),
    HuaweiConfTmpDisabled(15),
    HuaweiUnregUser(16),
    HuaweiForceLogout(17),
    HuaweiConfOtpInvalid(18),
    HuaweiConfDormant(19),
    HuaweiConfActionNeeded(20),
    HuaweiRmvedUser(21),
    HuaweiReachMaxInstanceAmount(22),
    HuaweiLoginFrequent(23),

    UnknownError(-1);

    public final int mErrorCode;

    SbtLoginError(int errorCode) {
        this.mErrorCode = errorCode;
    }

    // Maps a raw Huawei login error code; null means the code is not treated as an error.
    public static SbtLoginError getErrorFromInt(int rawErrCode) {
        // Each raw code is tested in turn and mapped directly. For example, raw 1 gives the
        // constant whose mErrorCode is 5.
        if (rawErrCode == 1) {
            return HuaweiConnect;
        }

        if (rawErrCode == 2) {
            return HuaweiServerBusy;
        }

        // Raw 0 counts as an error here, not as success; it yields the constant with mErrorCode 7.
        if (rawErrCode == 0) {
            return HuaweiAuthFailed;
        }

        if (rawErrCode == 3) {
            return HuaweiWrongLocalTime;
        }

        if (rawErrCode == 10) {
            return HuaweiNetUnavailable;
        }

        if (rawErrCode == 8) {
            return HuaweiUserCancel;
        }

        if (rawErrCode == 4) {
            return HuaweiDeacted;
        }

        if (rawErrCode == 5) {
            return HuaweiSrvForceLogout;
        }

        if (rawErrCode == 29) {
            return HuaweiConfDisabled;
        }

        if (rawErrCode == 7) {
            return HuaweiUserSwitched;
        }

        if (rawErrCode == 31) {
            return HuaweiConfTmpDisabled;
        }

        if (rawErrCode == 14) {
            return HuaweiUnregUser;
        }

        if (rawErrCode == 41) {
            return HuaweiForceLogout;
        }

        if (rawErrCode == 32) {
            return HuaweiConfOtpInvalid;
        }

        if (rawErrCode == 33) {
            return HuaweiConfDormant;
        }

        if (rawErrCode == 34) {
            return HuaweiConfActionNeeded;
        }

        if (rawErrCode == 42) {
            return HuaweiReachMaxInstanceAmount;
        }

        if (rawErrCode == 43) {
            return HuaweiLoginFrequent;
        }

        // These three raw codes return null, so the caller gets no error object. They include -1,
        // the starting raw value in the second login record.
        if (rawErrCode == -1
                || rawErrCode == 26
                || rawErrCode == 27) {
            return null;
        }

        // Any other raw code, e.g. 6 or 100, becomes UnknownError with mErrorCode -1. A null
        // result therefore only ever comes from the three codes above.
        return UnknownError;
    }
}
