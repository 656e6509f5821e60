/*
 * Keeps two process-wide static flags. One says whether the circuit-switched call state is idle,
 * and the receiver below updates it. The other says whether system call status should be
 * monitored, and callers set and read it. Nothing in this class registers the receiver.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Follows the circuit-switched (GSM) call state from the system's outgoing-call and phone-state
 * broadcasts, so that a VoIP call is not started while a CS call is up.
 */
public class CSCallStateReceiver extends BroadcastReceiver {
    /**
     * Starts true, so the state counts as idle until a broadcast arrives.
     */
    private static boolean csCallStateIdle = true;
    private static boolean monitorSysCallStatus = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            csCallStateIdle = false;
        } else {
            // Any action other than an outgoing call is read as a phone-state broadcast. RINGING
            // or OFFHOOK gives false, and so does a missing EXTRA_STATE, since null never equals
            // EXTRA_STATE_IDLE.
            csCallStateIdle = TelephonyManager.EXTRA_STATE_IDLE.equals(
                intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        }
    }

    public static boolean isCSCallStateIdle() {
        return csCallStateIdle;
    }

    /** Holding the VoIP call while a CS call is up is not done in this build. */
    public static void setCSCallHoldVoip(boolean hold) {
    }

    public static void setMonitorSysCallStatus(boolean monitor) {
        monitorSysCallStatus = monitor;
    }

    public static boolean isMonitorSysCallStatus() {
        return monitorSysCallStatus;
    }
}
