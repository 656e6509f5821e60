/*
 * Gathers the whole caller state in one object: connection info, two login records, the current
 * call, and the mute and loudspeaker flags. serializeForBridge nests each part's own map under a
 * fixed key and adds the two booleans. toString joins each part's text in the same order. Every
 * part shares the static putToMap overloads, so a missing value is written as an explicit null
 * instead of being left out.
 */
package org.cydera.sbt.sbtcaller.data;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

public class SbtCallerState implements Serializable {
    private SbtConnectionInfo connectionInfo;
    private SbtHuaweiLoginInfo huaweiLoginInfo;
    private SbtLoginInfo loginInfo;
    private SbtCallInfo callInfo;
    private boolean isMute;
    private boolean isUseLoudspeaker;

    /**
     * Creates every part up front, because serializeForBridge and toString call into each part
     * without null checks.
     */
    public SbtCallerState() {
        connectionInfo = new SbtConnectionInfo();
        huaweiLoginInfo = new SbtHuaweiLoginInfo();
        loginInfo = new SbtLoginInfo();
        callInfo = new SbtCallInfo();
        isMute = false;
        isUseLoudspeaker = false;
    }

    public SbtConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public SbtHuaweiLoginInfo getHuaweiLoginInfo() {
        return huaweiLoginInfo;
    }

    public SbtLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public SbtCallInfo getCallInfo() {
        return callInfo;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isUseLoudspeaker() {
        return isUseLoudspeaker;
    }

    /**
     * The parts set through these setters must not be null, since serializeForBridge calls
     * serializeForBridge on each one.
     */
    public void setConnectionInfo(SbtConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setHuaweiLoginInfo(SbtHuaweiLoginInfo huaweiLoginInfo) {
        this.huaweiLoginInfo = huaweiLoginInfo;
    }

    public void setLoginInfo(SbtLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setCallInfo(SbtCallInfo callInfo) {
        this.callInfo = callInfo;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setUseLoudspeaker(boolean useLoudspeaker) {
        isUseLoudspeaker = useLoudspeaker;
    }

    public WritableMap serializeForBridge() {
        WritableMap map = Arguments.createMap();

        map.putMap("connection", connectionInfo.serializeForBridge());
        map.putMap("login", loginInfo.serializeForBridge());
        map.putMap("loginHuawei", huaweiLoginInfo.serializeForBridge());
        map.putMap("call", callInfo.serializeForBridge());
        map.putBoolean("isMute", isMute);
        map.putBoolean("isUseLoudspeaker", isUseLoudspeaker);

        return map;
    }

    @Override
    public String toString() {
        return "State:" + "\n" +
                connectionInfo +
                loginInfo +
                huaweiLoginInfo +
                callInfo +
                "\n" + "isMute = " + isMute + "\n" +
                "isUseLoudspeaker = " + isUseLoudspeaker;
    }

    /**
     * Writes a string entry, or an explicit null entry for null. A bare null literal would be
     * ambiguous between the two overloads, so callers pass typed values or typed ternaries.
     */
    public static void putToMap(WritableMap map, String key, String value) {
        if (value == null) {
            map.putNull(key);
        } else {
            map.putString(key, value);
        }
    }

    /**
     * Unboxes a non-null Integer into an int entry. An int argument, such as a raw error code, is
     * boxed to reach this overload.
     */
    public static void putToMap(WritableMap map, String key, Integer value) {
        if (value == null) {
            map.putNull(key);
        } else {
            map.putInt(key, value);
        }
    }
}
