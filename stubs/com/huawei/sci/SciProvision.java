/*
 * Stand-in for the RCS native engine class SciProvision (JNI layer, no native code here).
 * Registration with an IMSI plays a server that asks for a free short message (status 408),
 * names its number and text, and then reports the registration done (operation 13, status 0).
 */
package com.huawei.sci;

public class SciProvision {
    public static int changePwd(String a, String b, String c, String d) {
        return 0;
    }

    public static int commitRegister(String a, String b, String c, String d) {
        return 0;
    }

    public static int commitResetPwd(String a, String b, String c, String d) {
        return 0;
    }

    public static int getShortMessageInfo(String[] number, int[] smCharge, String[] correlateId, String[] message) {
        number[0] = "1065800";
        smCharge[0] = 0;
        correlateId[0] = "corr-1";
        message[0] = "REG";
        return 0;
    }

    public static int getSmResultForRegisterWithImsi(String correlateId, int retryCount) {
        SciProvisionCb.post(13, 0);
        return 0;
    }

    public static int requestForRegisterWithImsi(String imsi) {
        SciProvisionCb.post(12, 408);
        return 0;
    }

    public static int requestVeriyCodeForRegister(String a, String b) {
        return 0;
    }

    public static int requestVeriyCodeForResetPwd(String a, String b) {
        return 0;
    }

    public static int stopChangePwd() {
        return 0;
    }

    public static int stopOperation(int a) {
        return 0;
    }

    public static int stopRegister() {
        return 0;
    }

    public static int stopResetPwd() {
        return 0;
    }
}
