/* Stand-in for the RCS native engine class SciProvision (JNI layer, no native code here). */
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

    public static int getShortMessageInfo(String[] a, int[] b, String[] c, String[] d) {
        return 0;
    }

    public static int getSmResultForRegisterWithImsi(String a, int b) {
        return 0;
    }

    public static int requestForRegisterWithImsi(String a) {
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
