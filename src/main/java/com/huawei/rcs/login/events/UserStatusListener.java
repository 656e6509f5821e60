/*
 * Receives login status notifications from the native layer as a buffer handle and turns them into
 * local STATUS_CHANGED broadcasts for the UI. onReceive reads the status, reason and detail
 * fields, then branches on the new status. A connect restarts keep-alive, disconnect and idle map
 * the native reason through mapReason, and disconnecting only logs. The idle branch also handles
 * forced logout and a detail reason of 503. Each intent's old_status is read from SciSys when the
 * intent is built.
 */
package com.huawei.rcs.login.events;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.INotifyReceiver;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

public final class UserStatusListener implements INotifyReceiver
{
    private Context context;
    private LocalBroadcastManager broadcastManager;

    /**
     * All intents go through LocalBroadcastManager, so they reach only receivers registered with
     * it in this process.
     */
    public UserStatusListener(Context ctx)
    {
        this.context = ctx;
        this.broadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    @Override
    public void onReceive(int buf)
    {
        int newStatus;
        int reason;
        long detailReason;
        long servertype;
        long suberrorcode;
        String errordescription;

        // Each value is read from the buffer by field id. The detail, server type and sub-error
        // fields are kept as long values, and the error description as a string.
        newStatus = (int)SciXBuffer.XBufGetFiledIntX(buf, 102, 0, 0);
        reason = (int)SciXBuffer.XBufGetFiledIntX(buf, 103, 0, 0);
        detailReason = SciXBuffer.XBufGetFiledLongX(buf, 14, 0, 0L);
        servertype = SciXBuffer.XBufGetFiledLongX(buf,41,0,0L);
        suberrorcode = SciXBuffer.XBufGetFiledLongX(buf,43,0,0L);
        errordescription = SciXBuffer.XBufGetFiledStrX(buf,42,0,"");

        SciLog.i("NtyUserStatusChanged", "onReceive: " + "detailreason = " + detailReason
                + " reason = " + reason + " newStatus = " + newStatus + " servertype = " + servertype + " errDesc = " + errordescription + " subErrCode = " + suberrorcode);

        // 1: connected
        if (1 == newStatus)
        {
            SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: connected");

            // Keep-alive is stopped and restarted at 80% of the native timer length, using integer
            // math: for example, 30 * 800 / 1000 gives 24. With a null context this step is
            // skipped, but the broadcast is still sent.
            if (null != this.context)
            {
                SysApi.KeepAlive.stopKeepAlive(this.context);
                long inteval = SciSys.getKeepAliveTimerLen();

                SciLog.i("NtyUserStatusChanged", "onUserConnected inteval = " + inteval);
                SysApi.KeepAlive.setKeepAlive(inteval * 800 / 1000);
                SysApi.KeepAlive.startKeepAlive(this.context);
            }

            Intent i = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
            i.putExtra("old_status", SciSys.getServerLoginStatus());
            i.putExtra("new_status", 1);
            // Connected and connecting broadcasts carry -1 as the reason, because no cause applies
            // to them.
            i.putExtra("reason", -1);

            this.broadcastManager.sendBroadcast(i);
        }
        // 3: connecting
        else if (3 == newStatus)
        {
            SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: connecting");

            Intent i = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
            i.putExtra("old_status", SciSys.getServerLoginStatus());
            i.putExtra("new_status", 3);
            i.putExtra("reason", -1);

            this.broadcastManager.sendBroadcast(i);
        }
        // 2: disconnected
        else if (2 == newStatus)
        {
            // Only the disconnected and idle branches map the reason; the disconnecting branch
            // logs the raw value.
            reason = mapReason(reason);
            SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason:" + reason + " detailreason:" + detailReason+" servertype:"+servertype+" subErrCode:"+suberrorcode+" errDesc:"+errordescription);

            Intent i = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
            i.putExtra("old_status", SciSys.getServerLoginStatus());
            i.putExtra("new_status", 2);
            i.putExtra("reason", reason);

            // Only the disconnected intent carries the server type, sub-error code and error
            // description alongside the detail reason.
            i.putExtra("detailreason", detailReason);
            i.putExtra("servertype", servertype);
            i.putExtra("suberrorcode", suberrorcode);
            i.putExtra("errordescription", errordescription);

            this.broadcastManager.sendBroadcast(i);
        }
        // 4: disconnecting
        else if (4 == newStatus)
        {
            SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: disconnecting reason " + reason);
        }
        // 0: idle
        else if (0 == newStatus)
        {
            // 7: forcefully disconnected
            if (7 == reason)
            {
                SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: disconnected, force logout");
                if (ClientApi.isAutoCreateAccount())
                {
                    _LoginApi.clearUserCfg();
                }
                
                NotificationManager notificationManager = (NotificationManager) _LoginApi.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                Intent i = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                i.putExtra("old_status", SciSys.getServerLoginStatus());
                i.putExtra("new_status", 2);
                i.putExtra("reason", 5);

                this.broadcastManager.sendBroadcast(i);
            }
            else if (503 == detailReason)
            {
                long expire = SciXBuffer.XBufGetFiledLongX(buf, 17, 0, 0L);

                reason = mapReason(reason);
                SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason " + reason
                        + " detailreason = " + detailReason + " expires " + expire);

                Intent i = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                i.putExtra("old_status", SciSys.getServerLoginStatus());
                i.putExtra("new_status", 5);
                i.putExtra("reason", reason);

                i.putExtra("detailreason", detailReason);
                i.putExtra("expire", expire);

                this.broadcastManager.sendBroadcast(i);
            }
            else
            {
                // The raw reason is kept for the check against 3 below, while the mapped one is
                // broadcast. For example, raw 3 becomes 0 in the intent and, for accounts that are
                // created automatically, also clears the user config.
                int mappedReason = mapReason(reason);
                SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: idle, reason " + mappedReason + ";detailreason:" + detailReason);

                // 3: login authentication failed (raw reason)
                if (3 == reason)
                {
                    if (ClientApi.isAutoCreateAccount())
                    {
                        _LoginApi.clearUserCfg();
                    }
                }

                Intent i = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                i.putExtra("old_status", SciSys.getServerLoginStatus());
                i.putExtra("new_status", 2);
                i.putExtra("reason", mappedReason);
                i.putExtra("detailreason", detailReason);

                this.broadcastManager.sendBroadcast(i);
            }
        }
    }

    // Maps the native logout reason to the reason code broadcast to the UI
    private static int mapReason(int reason)
    {
        switch (reason)
        {
            case 0:
                reason = 4;
                break;
            case 1:
                reason = 1;
                break;
            case 2:
                reason = 2;
                break;
            case 3:
                reason = 0;
                break;
            case 4:
                reason = 3;
                break;
            case 5:
                reason = 10;
                break;
            case 6:
                reason = 8;
                break;
            case 7:
                reason = 5;
                break;
            case 8:
                reason = 26;
                break;
            case 9:
                reason = 27;
                break;
            case 10:
                reason = 28;
                break;
            case 11:
                reason = 7;
                break;
            case 12:
                reason = 12;
                break;
            case 16:
                reason = 16;
                break;
            case 17:
                reason = 17;
                break;
            case 18:
                reason = 18;
                break;
            case 19:
                reason = 19;
                break;
            case 20:
                reason = 20;
                break;
            case 25:
                reason = 25;
                break;
            case 29:
                reason = 29;
                break;
            case 31:
                reason = 31;
                break;
            case 32:
                reason = 32;
                break;
            case 33:
                reason = 33;
                break;
            case 34:
                reason = 34;
                break;
            case 35:
                reason = 35;
                break;
            case 36:
                reason = 36;
                break;
            case 37:
                reason = 37;
                break;
            case 38:
                reason = 38;
                break;
            default:
                reason = 6;
                break;
        }
        return reason;
    }
}
