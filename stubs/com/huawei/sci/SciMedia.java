/* Stand-in for the RCS native engine class SciMedia (JNI layer, no native code here). */
package com.huawei.sci;

/**
 * Every method ignores its arguments and returns 0 or false, so camera count, volumes and levels
 * always read 0, and switching or recording calls change nothing.
 */
public class SciMedia {
    public static int closeLocalView() {
        return 0;
    }

    public static int getCamPos() {
        return 0;
    }

    public static int getCameraCount() {
        return 0;
    }

    public static int getCameraRotate() {
        return 0;
    }

    public static int getCameraRotateByID(int a) {
        return 0;
    }

    public static int getMicLevel() {
        return 0;
    }

    public static int getSpkLevel() {
        return 0;
    }

    public static int getSpkPos() {
        return 0;
    }

    public static int getSpkVol() {
        return 0;
    }

    public static int getVideoLevel() {
        return 0;
    }

    public static boolean isSuptH265HardEncode() {
        return false;
    }

    public static int mediaPlayPttStart(String a) {
        return 0;
    }

    public static int mediaPlayPttStop() {
        return 0;
    }

    public static int mediaRecMicStart(String a, String b) {
        return 0;
    }

    public static int mediaRecMicStop() {
        return 0;
    }

    public static int openLocalView() {
        return 0;
    }

    public static int setMicVol(int a) {
        return 0;
    }

    public static int setRegion(int a, int b, int c, int d, int e, int f) {
        return 0;
    }

    public static int setSpkVol(int a) {
        return 0;
    }

    public static int setStbInputDevice(int a) {
        return 0;
    }

    public static int setVisible(int a, boolean b) {
        return 0;
    }

    public static int switchCam() {
        return 0;
    }

    public static int switchCamTo(int a) {
        return 0;
    }

    public static int switchSpk() {
        return 0;
    }

    public static int switchSpkToX(int a) {
        return 0;
    }
}
