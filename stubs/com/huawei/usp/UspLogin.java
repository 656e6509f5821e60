/*
 * Stand-in for the RCS native engine's login object (JNI layer). A login request is answered as
 * the registrar would: "connecting" (status 3), then "registered" (status 1), or a failure code
 * when the network side was told to reject it; a logout unregisters.
 */
package com.huawei.usp;

import com.huawei.sci.NetworkSide;

public class UspLogin {
    private static UspSysCb callback;
    private static int lastObj = 0;

    public static int setCallback(UspSysCb cb) {
        callback = cb;
        return 0;
    }

    public static int objAlloc(int inst, int type) {
        return ++lastObj;
    }

    public static int objFree(int obj) {
        return 0;
    }

    static int receive(final UspMessage request) {
        if (request.getType() == 1) {
            NetworkSide.setServerLoginStatus(0);
            return 0;
        }
        if (request.getType() != 0) {
            return 0;
        }
        final int failCode = NetworkSide.takeLoginRejection();
        NetworkSide.post(new Runnable() {
            public void run() {
                UspMessage connecting = new UspMessage(1, 102, 0, 0, 0);
                connecting.addUint(15, 3);
                callback.onRecvMsg(connecting);
            }
        });
        NetworkSide.post(new Runnable() {
            public void run() {
                UspMessage answer;
                if (failCode != 0) {
                    NetworkSide.setServerLoginStatus(0);
                    answer = new UspMessage(1, 101, 0, 0, 0);
                    answer.addUint(16, failCode);
                } else {
                    NetworkSide.setServerLoginStatus(1);
                    answer = new UspMessage(1, 100, 0, 0, 0);
                    answer.addUint(14, 3);
                    answer.addUint(15, 1);
                }
                callback.onRecvMsg(answer);
            }
        });
        return 0;
    }
}
