/*
 * Stand-in for the RCS native engine's system functions (JNI layer). The server login status
 * follows the registrar stand-in (NetworkSide); the engine's log folder is target/engine-log;
 * other members return their neutral value.
 */
package com.huawei.sci;

import android.content.Context;

import java.io.File;

/**
 * getLogPathInWorkPath resolves target/engine-log against the working directory and creates it on
 * every call. It returns the absolute path ending in a separator. The encryption helpers and path
 * getters other than that one return null, and the remaining calls return 0.
 */
public class SciSys {
    public static class SYS_TIME {
        public short wYear;
        public byte ucMonth;
        public byte ucDay;
        public byte ucHour;
        public byte ucMinute;
    }

    public static int getServerLoginStatus() {
        return NetworkSide.getServerLoginStatus();
    }

    /** Keep-alive period in seconds. */
    public static long getKeepAliveTimerLen() {
        return 240;
    }

    public static String CreatRandAesIv() {
        return null;
    }

    public static String EncryptJointData(int a, long b) {
        return null;
    }

    public static String aes128cbcDecryptData(byte[] a, String b, String c) {
        return null;
    }

    public static String aes128cbcEncryptData(byte[] a, String b, String c) {
        return null;
    }

    public static String encryptData(String a) {
        return null;
    }

    public static String getBuildTime() {
        return null;
    }

    public static String getCurLogPath() {
        return null;
    }

    public static String getCurLogQoePath() {
        return null;
    }

    public static String getDMParamConfig(String a) {
        return null;
    }

    public static String getEnApkSig(Context a) {
        return null;
    }


    public static String getLogPathInSDCard() {
        return null;
    }

    public static String getLogPathInWorkPath() {
        File dir = new File("target", "engine-log");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getLogQoePathInWorkPath() {
        return null;
    }


    public static String getVersion() {
        return null;
    }

    public static int keepAlive() {
        return 0;
    }

    public static int notifyNetConnect(int a, String b, String c, String d) {
        return 0;
    }

    public static int notifyNetDisconnect() {
        return 0;
    }

    public static int setAppOnForeGround(boolean a) {
        return 0;
    }

    public static int setKeepAliveEnable(boolean a) {
        return 0;
    }

    public static int setNotifyFilter(int a, String b) {
        return 0;
    }

    public static int setScreenUnLock(boolean a) {
        return 0;
    }

    public static int setSharingSipStack(boolean a) {
        return 0;
    }

    public static int transferTime2SysTime(long a, SYS_TIME[] b) {
        return 0;
    }
}
