/*
 * Stand-in for the RCS native engine's configuration (JNI layer). It keeps the current user and
 * login settings; other members return their neutral value.
 */
package com.huawei.sci;

/**
 * setCurUser, which SciLogin.loginSetPara calls, replaces both the user info and the login
 * settings, while setSciLoginCfg replaces only the settings. loginCfg starts as an empty
 * SciCfgLogin, so getSciLoginCfg is non-null until null is stored. getCurUserInfo stays null until
 * a login sets it. Every other setter ignores its argument and returns 0, and every other getter
 * returns null, false or 0.
 */
public class SciCfg {
    private static SciCfgLogin loginCfg = new SciCfgLogin();
    private static SciLoginUserInfo curUserInfo;

    static void setCurUser(SciLoginUserInfo userInfo, SciCfgLogin cfg) {
        curUserInfo = userInfo;
        loginCfg = cfg;
    }

    public static SciCfgLogin getSciLoginCfg() {
        return loginCfg;
    }

    public static int setSciLoginCfg(SciCfgLogin cfg) {
        loginCfg = cfg;
        return 0;
    }

    public static SciLoginUserInfo getCurUserInfo() {
        return curUserInfo;
    }
    public static int SetIpAddress(String a) {
        return 0;
    }

    public static int SetIpType(int a) {
        return 0;
    }

    public static String adjustNumberToUriX(String a) {
        return null;
    }

    public static long checkLoginTime() {
        return 0;
    }

    public static int clearCfgFilesForUser() {
        return 0;
    }

    public static boolean compareUri(String a, String b) {
        return false;
    }


    public static String getCustomPara(long a) {
        return null;
    }

    public static boolean getDisNetworkCfg() {
        return false;
    }

    public static String getDmLargeParam(String a) {
        return null;
    }

    public static String getDmParam(String a) {
        return null;
    }

    public static boolean getIpv6Scene() {
        return false;
    }

    public static boolean getIsDbShare() {
        return false;
    }

    public static boolean getIsRCSEA() {
        return false;
    }

    public static String getLocalIP() {
        return null;
    }

    public static int getMaxUriLenForCmp() {
        return 0;
    }

    public static String getOnlyUri(String a) {
        return null;
    }


    public static String getUriUserPart(String a) {
        return null;
    }

    public static String inviteFriend() {
        return null;
    }

    public static int setAccessToken(String a) {
        return 0;
    }

    public static int setAppKey(String a) {
        return 0;
    }

    public static int setClientVersion(String a) {
        return 0;
    }

    public static int setCustomPara(long a, String b) {
        return 0;
    }

    public static int setDevType(String a) {
        return 0;
    }

    public static int setDmCurVersion(String a) {
        return 0;
    }

    public static int setDmLanguage(String a) {
        return 0;
    }

    public static int setDmParam(String a, String b) {
        return 0;
    }

    public static int setDnsQryOnceTimeLen(long a) {
        return 0;
    }

    public static int setDnsTotalQryTimeLen(long a) {
        return 0;
    }

    public static int setImei(String a) {
        return 0;
    }

    public static int setImsi(String a) {
        return 0;
    }

    public static int setLocalUri(String a) {
        return 0;
    }

    public static int setLogDispTimeInMs(int a) {
        return 0;
    }

    public static int setLogEncrypt(int a) {
        return 0;
    }

    public static int setLogLevel(int a) {
        return 0;
    }

    public static int setMCC(String a) {
        return 0;
    }

    public static int setMNC(String a) {
        return 0;
    }

    public static int setMaxUriLenForCmp(int a) {
        return 0;
    }

    public static int setMsisdn(String a) {
        return 0;
    }


    public static int setShareHttpConnect(int a) {
        return 0;
    }

    public static int setTerminalModel(String a) {
        return 0;
    }

    public static int setTerminalSWVer(String a) {
        return 0;
    }

    public static int setTerminalVendor(String a) {
        return 0;
    }

    public static int setTmsAuthAlgorithm(int a) {
        return 0;
    }

    public static int setTrustCaFilePath(String a) {
        return 0;
    }

    public static int setUseNetType(int a) {
        return 0;
    }

    public static int setUserAgent(String a) {
        return 0;
    }

    public static int setVers(int a, int b) {
        return 0;
    }

    public static int setXAcodecpri(String a) {
        return 0;
    }

    public static int startHttpsWithOTP(String a, String b) {
        return 0;
    }
}
