/*
 * Listens for a data SMS on a configured port. When the text names this subscriber, it forces
 * reconfiguration: it resets the stored config versions, clears notifications, logs out and sends
 * the UI a PARAM_RECONFIG broadcast with reason 39. register reads config to decide whether this
 * code handles the SMS at all. The context, port and registered flag are static fields shared by
 * register and unregister, so unregister must follow a register call.
 */
package com.huawei.rcs.login.events;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class DmParamReconfig
{
    /**
     * Overwritten on every register call; unregister uses the context from the last register.
     */
    private static Context appContext;
    private static String smsPort = "";
    /**
     * Lets unregister remove the receiver only if register actually added it.
     */
    private static boolean registered = false;

    public static void register(Context ctx)
    {
        appContext = ctx;
        if (isEnabled())
        {
            SciLog.d("NtyDmParmSmsReconfig", "SDK reconfig DM param");
            IntentFilter messageIntent = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");

            messageIntent.addDataScheme("sms");
            // Only data SMS sent to smsPort on host localhost match. isEnabled filled smsPort just
            // before this.
            messageIntent.addDataAuthority("localhost", smsPort);

            appContext.registerReceiver(triggerReceiver, messageIntent);
            registered = true;
        }
        else
        {
            SciLog.d("NtyDmParmSmsReconfig", "UI reconfig DM param");
        }
    }

    public static void unregister()
    {
        if (registered)
        {
            appContext.unregisterReceiver(triggerReceiver);
            registered = false;
        }
    }

    // SDK handles the reconfig SMS when the SMS status is "0" and a port is set
    private static boolean isEnabled()
    {
        // Config key 68 gives the status and key 67 the port. A null or empty status counts as "0"
        // and a null or empty port as "37273". Example: if the status is unset and the port is
        // "0", this returns false and the UI handles reconfiguration.
        String smsStatus = LoginApi.getConfig(68,
                LogApi.CONFIG_MINOR_TYPE_DEFAULT);

        if (smsStatus == null || smsStatus.equals(""))
        {
            smsStatus = "0";
        }

        smsPort = LoginApi.getConfig(67,
                LogApi.CONFIG_MINOR_TYPE_DEFAULT);

        if (smsPort == null || smsPort.equals(""))
        {
            smsPort = "37273";
        }

        if (smsStatus.equals("0") && !smsPort.equals("0"))
        {
            return true;
        }

        return false;
    }

    private static boolean isTriggerSms(Context ctx, Intent intent)
    {
        String msgBody = "";
        Bundle bundle = null;

        try
        {
            bundle = intent.getExtras();
        }
        catch (Exception e)
        {
            bundle = null;

            LogApi.e("NtyDmParmSmsReconfig", "parseTriggerSms exception : " + e.getMessage());
        }

        if (null == bundle)
        {
            return false;
        }

        Object pdu[] = (Object[]) bundle.get("pdus");
        // One SmsMessage is built per PDU.
        SmsMessage messages[] = new SmsMessage[pdu.length];
        byte[] msgData = null;

        for (int i = 0; i < messages.length; i++)
        {
            messages[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
            // Each part that has user data is appended after the parts before it, and parts
            // without user data are skipped. For example, parts of 10 and 6 bytes give 16 bytes in
            // PDU order.
            if ((messages[i] != null) && (messages[i].getUserData() != null))
            {
                byte[] head = msgData;
                msgData = messages[i].getUserData();
                if (head != null)
                {
                    // the parts of a split message are joined in order
                    msgData = ByteBuffer.allocate(head.length + msgData.length).put(head).put(msgData).array();
                }
            }
        }

        if (msgData == null)
        {
            return false;
        }

        try
        {
            // The joined bytes are read as UTF-16BE. If no part had user data, the method has
            // already returned false.
            msgBody = new String(msgData, "UTF-16BE");
        }
        catch (UnsupportedEncodingException e)
        {
            LogApi.e("NtyDmParmSmsReconfig", "msgBody turn to UTF-16BE failed.");
            return false;
        }

        LogApi.i("NtyDmParmSmsReconfig", "msgBody = " + msgBody);

        // The body matches if it equals the subscriber ID or the stored private user identity,
        // each followed by "-rcscfg". An empty body never matches.
        if (msgBody.length() > 0)
        {
            String postfix = "-rcscfg";

            TelephonyManager tTelephonyManager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (msgBody.equals(tTelephonyManager.getSubscriberId() + postfix))
            {
                return true;
            }

            String currentAlias = SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity");
            if (msgBody.equals(currentAlias + postfix))
            {
                return true;
            }
        }

        return false;
    }

    private static BroadcastReceiver triggerReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            SciLog.d("NtyDmParmSmsReconfig", "NetCfgTrigger broadcast receive");
            if (DmParamReconfig.isTriggerSms(ctx, intent))
            {
                // Config versions are reset to 0 and notifications cleared before logout. Only
                // then is the UI told, through a local broadcast carrying reason 39.
                SciCfg.setVers(0, 0);

                NotificationManager notificationManager = (NotificationManager) ctx
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                
                LoginApi.logout();
                
                Intent i = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                i.putExtra("reason", 39);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
                SciLog.logNty("NtyDmParmSmsReconfig", "EVENT_PARAM_RECONFIG: notify UI logout");
            }
        }
    };
}
