/*
 * Tracks one login's status, mapped error, login name and display name, starting as LoggedOut with
 * no error. serializeForBridge turns these into a four-key bridge map.
 */
package org.cydera.sbt.sbtcaller.data;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

public class SbtLoginInfo implements Serializable {
    private SbtLoginStatus loginStatus = SbtLoginStatus.LoggedOut;
    private SbtLoginError loginError;
    private String login;
    private String displayName;

    public void setLoginStatus(SbtLoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setLoginError(SbtLoginError loginError) {
        this.loginError = loginError;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public SbtLoginStatus getLoginStatus() {
        return loginStatus;
    }

    public SbtLoginError getLoginError() {
        return loginError;
    }

    public String getLogin() {
        return login;
    }

    public String getDisplayName() {
        return displayName;
    }

    public WritableMap serializeForBridge() {
        WritableMap map = Arguments.createMap();
        // The status is sent as its ordinal, e.g. LoggedIn as 2; the default LoggedOut sends 0.
        SbtCallerState.putToMap(map, "status", (loginStatus != null) ? loginStatus.ordinal() : null);
        // A null error is sent as 0 instead of null. No SbtLoginError constant uses 0, so 0 reads
        // as no error, whereas the second login record sends null in the same case.
        SbtCallerState.putToMap(map, "error", (loginError != null) ? loginError.mErrorCode : 0);
        SbtCallerState.putToMap(map, "login", login);
        SbtCallerState.putToMap(map, "displayName", displayName);

        return map;
    }

    @Override
    public String toString() {
        return "LoginInfo:" + "\n" +
                "loginStatus = " + loginStatus + "\n" +
                "loginError = " + loginError + "\n" +
                "login = " + login + "\n" +
                "displayName = " + displayName + "\n";
    }
}
