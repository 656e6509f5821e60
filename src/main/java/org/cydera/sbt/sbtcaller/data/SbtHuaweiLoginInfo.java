/*
 * Tracks a second login record: its status, a mapped error, the raw numeric error behind it, and
 * the login name. It starts as LoggedOut with no mapped error and a raw code of -1.
 * serializeForBridge sends all four values, with the status as its ordinal and the error as its
 * mErrorCode.
 */
package org.cydera.sbt.sbtcaller.data;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

public class SbtHuaweiLoginInfo implements Serializable {
    private SbtLoginStatus loginStatus = SbtLoginStatus.LoggedOut;
    private SbtLoginError loginError = null;
    /**
     * The raw error code as received. Its starting value, -1, is one that
     * SbtLoginError.getErrorFromInt maps to null, meaning no error.
     */
    private int loginErrorRaw = -1;
    private String login;

    public void setLoginStatus(SbtLoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setLoginError(SbtLoginError loginError) {
        this.loginError = loginError;
    }

    public void setLoginErrorRaw(int loginErrorRaw) {
        this.loginErrorRaw = loginErrorRaw;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public SbtLoginStatus getLoginStatus() {
        return loginStatus;
    }

    public SbtLoginError getLoginError() {
        return loginError;
    }

    public int getLoginErrorRaw() {
        return loginErrorRaw;
    }

    public String getLogin() {
        return login;
    }

    public WritableMap serializeForBridge() {
        WritableMap map = Arguments.createMap();
        SbtCallerState.putToMap(map, "status", (loginStatus != null) ? loginStatus.ordinal() : null);
        SbtCallerState.putToMap(map, "error", (loginError != null) ? loginError.mErrorCode : null);
        // The int is boxed to reach the Integer overload, so rawError is always a number and never
        // null. In contrast, error is null whenever no mapped error is set.
        SbtCallerState.putToMap(map, "rawError", loginErrorRaw);
        SbtCallerState.putToMap(map, "login", login);

        return map;
    }

    @Override
    public String toString() {
        return "LoginInfo:" + "\n" +
                "loginStatus = " + loginStatus + "\n" +
                "loginError = " + loginError + "\n" +
                "loginErrorRaw = " + loginErrorRaw + "\n" +
                "login = " + login + "\n";
    }
}
