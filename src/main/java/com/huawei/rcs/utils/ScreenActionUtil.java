/*
 * Tracks whether the screen is unlocked and whether this app's process is in the foreground, and
 * reports changes to SciSys. All state is static: a broadcast receiver updates the unlock flag
 * from screen-off and user-present events, while a daemon Timer runs a one-shot check that
 * reschedules itself every 30 seconds. startChkScreenStatus or getInstance starts both.
 * stopChkScreenStatus unregisters the receiver, cancels the timer and clears the instance, after
 * which a new start builds fresh state.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScreenActionUtil extends BroadcastReceiver {
    private static String logTag = "ScreenActionUtil";
    private static Context context;
    private static ScreenActionUtil instance;
    private static boolean lastOnForeground = false;
    private static boolean lastUnlock = false;
    private static Timer timer;
    private static TimerTask timerTask;

    /**
     * Resets both flags so that a restart reports the next foreground state as a change. The timer
     * is created before scheduling because scheduleForegroundCheck does nothing without one.
     */
    private ScreenActionUtil(Context context) {
        ScreenActionUtil.context = context;
        lastOnForeground = false;
        lastUnlock = false;
        timer = new Timer(true);
        registerScreenLockAUnlockReceiver();
        scheduleForegroundCheck();
    }

    /**
     * Calling it again while running does nothing, so the receiver is not registered twice.
     */
    public static synchronized void startChkScreenStatus(Context context) {
        SciLog.d(logTag, "startChkScreenStatus instance = " + instance);
        if (instance != null) {
            return;
        }
        instance = new ScreenActionUtil(context);
    }

    public static synchronized void stopChkScreenStatus() {
        SciLog.d(logTag, "stopChkScreenStatus instance = " + instance);
        if (instance == null) {
            return;
        }
        unRegisterScreenLockAUnlockReceiver();
        cancelForegroundCheck();
        instance = null;
    }

    public static synchronized ScreenActionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenActionUtil(context);
        }
        return instance;
    }

    private void registerScreenLockAUnlockReceiver() {
        SciLog.d(logTag, "registerScreenLockAUnlockReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    private static void unRegisterScreenLockAUnlockReceiver() {
        SciLog.d(logTag, "unRegisterScreenLockAUnlockReceiver");
        context.unregisterReceiver(instance);
    }

    /**
     * receive screen lock and unlock events
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (null == action) {
            SciLog.e(logTag, "receive action is null");
            return;
        }

        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            SciLog.d(logTag, "receive unlock broadcast");
            lastUnlock = true;
            SciSys.setScreenUnLock(true);

        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            SciLog.d(logTag, "receive lock broadcast");
            // Screen-off counts as locked; only user-present, sent after the keyguard is
            // dismissed, counts as unlocked.
            lastUnlock = false;
            SciSys.setScreenUnLock(false);
        }
    }

    /**
     * every 30 seconds check if we are on foreground
     */
    public void onForegroundChk() {
        boolean bOnForeground = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process named after the package is checked; if none matches, the app
                // counts as in the background.
                if (appProcess.processName.equals(packageName)) {
                    bOnForeground = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            == appProcess.importance;
                    break;
                }
            }
        }

        if (bOnForeground) {
            SciLog.d(logTag, "find on foreground, bLastOnForeground = "
                    + lastOnForeground + ", bLastUnLock = " + lastUnlock);
            // SciSys hears only transitions, not every 30-second sample. Being in the foreground
            // also implies an unlocked screen, so the unlock flag is set here if no user-present
            // event had set it.
            if (false == lastOnForeground) {
                lastOnForeground = true;
                SciSys.setAppOnForeGround(true);
                if (false == lastUnlock) {
                    lastUnlock = true;
                    SciSys.setScreenUnLock(true);
                }
            }
        } else {
            SciLog.d(logTag, "find on background, bLastOnForeground = " + lastOnForeground);
            if (true == lastOnForeground) {
                lastOnForeground = false;
                SciSys.setAppOnForeGround(false);
            }
        }

        // Rescheduling at the end chains the checks; once cancelForegroundCheck has cleared the
        // timer, this call schedules nothing and the chain stops.
        scheduleForegroundCheck();
    }

    public boolean getbLastOnForeground() {
        return lastOnForeground;
    }

    private void scheduleForegroundCheck() {
        // Cancels any earlier pending task so at most one check is waiting. Holds the class lock,
        // as cancelForegroundCheck does, and schedules nothing once monitoring has stopped.
        synchronized (ScreenActionUtil.class) {
            if (null == timer) {
                return;
            }
            if (null != timerTask) {
                timerTask.cancel();
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    onForegroundChk();
                }
            };
            // A one-shot delay of 30000 ms, so checks are 30 seconds apart plus the time each
            // check takes.
            timer.schedule(timerTask, 30000L);
        }
    }

    private static synchronized void cancelForegroundCheck() {
        SciLog.d(logTag, "stopOnForegroundChk");
        if (null != timer) {
            // Timer.cancel discards pending tasks and ends the timer's thread; nulling timer below
            // is what makes later scheduleForegroundCheck calls do nothing.
            timer.cancel();
        }
        if (null != timerTask) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
    }
}
