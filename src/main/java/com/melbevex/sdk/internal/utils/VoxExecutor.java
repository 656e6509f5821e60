/*
 * Posts tasks to the main looper, where they run in posting order; a delayed task is returned as
 * its own cancel handle.
 */
package com.melbevex.sdk.internal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the SDK's state machine on the main looper, one task at a time.
 */
public class VoxExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void smRun(Runnable task) {
        handler.post(task);
    }

    /**
     * @return the handle to pass to {@link #cancel}
     */
    public Runnable smRunDelayed(Runnable task, int delayMs) {
        handler.postDelayed(task, delayMs);
        return task;
    }

    /**
     * Removes every pending post of that Runnable, but only those made through this instance's
     * handler; a null handle is ignored.
     */
    public void cancel(Runnable handle) {
        if (handle != null) {
            handler.removeCallbacks(handle);
        }
    }
}
