/* Stand-in for the RCS native engine class ViERenderer (JNI layer, no native code here). */
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView createLocalRenderer(Context a) {
        return null;
    }

    public static SurfaceView createRenderer(Context a, boolean b) {
        return null;
    }

    public static int freeLocalRenderResource() {
        return 0;
    }

    public static int setSurfaceNull(SurfaceView a) {
        return 0;
    }
}
