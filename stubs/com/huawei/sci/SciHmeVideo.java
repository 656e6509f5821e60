/* Stand-in for the RCS native engine class SciHmeVideo (JNI layer, no native code here). */
package com.huawei.sci;

import android.view.SurfaceView;
import android.view.Surface;

/**
 * Every create, delete and setup method ignores its surface or view and returns 0, and getVersion
 * returns null, so no render or preview is ever made.
 */
public class SciHmeVideo {
    public static int createAssistantHMERender(SurfaceView a) {
        return 0;
    }

    public static int createAssistantSurface(Surface a) {
        return 0;
    }

    public static int createHMERender(SurfaceView a) {
        return 0;
    }

    public static int createLocalPreview(SurfaceView a) {
        return 0;
    }

    public static int createLocalPreviewSurface(Surface a) {
        return 0;
    }

    public static int createLocalRender(SurfaceView a) {
        return 0;
    }

    public static int createLocalSurface(Surface a) {
        return 0;
    }

    public static int createRemoteSurface(Surface a) {
        return 0;
    }

    public static int deleteAssistantHMERender(SurfaceView a) {
        return 0;
    }

    public static int deleteAssistantSurface() {
        return 0;
    }

    public static int deleteLocalPreviewSurface() {
        return 0;
    }

    public static int deleteLocalSurface(Surface a) {
        return 0;
    }

    public static int deleteRemoteSurface(Surface a) {
        return 0;
    }

    public static String getVersion() {
        return null;
    }

    public static int loglevel(long a) {
        return 0;
    }

    public static int setModeNativeRcs() {
        return 0;
    }

    public static int setVideoMode(int a) {
        return 0;
    }

    public static int setup() {
        return 0;
    }
}
