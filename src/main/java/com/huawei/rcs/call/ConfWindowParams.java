/*
 * Keeps only the stream label; the SurfaceView passed to the constructor is not stored.
 */
package com.huawei.rcs.call;

import android.view.SurfaceView;

public class ConfWindowParams {
    private long strmLabel;

    public ConfWindowParams(SurfaceView surfaceView, long strmLabel) {
        this.strmLabel = strmLabel;
    }

    public long getStrmLabel() {
        return strmLabel;
    }
}
