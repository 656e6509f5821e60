/*
 * Debounces a task on the main looper: with a delay of 500, calling run() at 0 ms and again at 300
 * ms makes the task run once, at 800 ms.
 */
package com.zalmelio.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the task once the delay has passed since the last call of run(); each call restarts the
 * countdown.
 */
class DelayedTimedExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final Runnable task;

    DelayedTimedExecutor(long delay, Runnable task) {
        this.delay = delay;
        this.task = task;
    }

    void run() {
        // Removing first keeps at most one post of the task pending.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delay);
    }
}
