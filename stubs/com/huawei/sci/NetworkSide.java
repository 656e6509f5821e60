/*
 * Stand-in for the network side of the RCS native engine: the registrar and the peers of calls.
 * Engine answers are posted on the main looper, as a network would answer later. The public
 * hooks are what a test or the start uses to play the network: ring from a number, hang up,
 * report call quality, reject the next login; receivedDtmf shows the digits the peer got.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

public class NetworkSide {
    private static int serverLoginStatus = 0;
    private static int loginRejection = 0;
    private static final StringBuilder dtmf = new StringBuilder();

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setServerLoginStatus(int status) {
        serverLoginStatus = status;
    }

    static int getServerLoginStatus() {
        return serverLoginStatus;
    }

    /** The failure code the next login is answered with, then cleared (0: accept). */
    public static int takeLoginRejection() {
        int code = loginRejection;
        loginRejection = 0;
        return code;
    }

    static void dtmfReceived(char code) {
        dtmf.append(code < 10 ? (char) ('0' + code) : code == 10 ? '*' : '#');
    }

    // --- hooks ---

    /** The registrar answers the next login with this failure code instead of registering. */
    public static void rejectNextLogin(int code) {
        loginRejection = code;
    }

    /** A call from number rings; returns its call id. */
    public static long incomingCall(String number) {
        return SciCall.incoming(number);
    }

    /** The peer of the newest call hangs up with status statType (0 normal); false if no call. */
    public static boolean remoteHangup(long statType) {
        return SciCall.hangup(statType);
    }

    /** The newest call's network quality level (0 good, 1 normal, 2 bad); false if no call. */
    public static boolean quality(int level) {
        return SciCall.quality(level);
    }

    /** The DTMF digits the peers received so far. */
    public static String receivedDtmf() {
        return dtmf.toString();
    }
}
