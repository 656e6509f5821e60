/*
 * Takes a one-time password that arrives as a port-addressed data SMS and passes it to the login
 * layer, or leaves the parsing to the UI. startListening reads two login config values and either
 * broadcasts a PASSWORD_MISSED intent or registers the static receiver on the chosen port. It also
 * sets the flag that stopListening checks before unregistering. For each message, the receiver
 * joins the PDU user data, decodes it, and extracts the first run of digits. That code starts the
 * HTTPS step; a message with no code is reported as a login status change.
 */
package com.huawei.rcs.login.events;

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
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OtpSmsHandler {
    private static final String TAG = "ParseUdhSmsReceiver";
    /**
     * Port the data SMS filter is bound to, set by each startListening call from config or the
     * default.
     */
    private static String port = "";
    /**
     * Guards stopListening so unregisterReceiver runs only after startListening has registered the
     * receiver.
     */
    private static boolean listening = false;

    private static BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String verifyCode = parseVerifyCode(context, intent);
            if (verifyCode != null && !verifyCode.equals("")) {
                // parseVerifyCode returns a configuration message whole, so it is recognised again
                // here and dropped without starting the OTP request.
                if (isRcsConfigSms(context, verifyCode)) {
                    return;
                }
                SciCfg.startHttpsWithOTP("", verifyCode);
                return;
            }
            // A message with no user data or no digits ends here. Listeners get old_status with
            // the current server status, and fixed new_status and reason values.
            SciLog.logNty(TAG, "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
            Intent dialogIntent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
            dialogIntent.putExtra("old_status", SciSys.getServerLoginStatus());
            dialogIntent.putExtra("new_status", 2);
            dialogIntent.putExtra("reason", 6);
            LocalBroadcastManager.getInstance(context).sendBroadcast(dialogIntent);
        }
    };

    /**
     * Missing config values fall back to "0" for the SMS status and "37273" for the port.
     */
    public static void startListening(Context context, String serverUrl) {
        String smsStatus = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (smsStatus == null || smsStatus.equals("")) {
            smsStatus = "0";
        }
        port = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (port == null || port.equals("")) {
            port = "37273";
        }
        // Example: status "0" with port "37273" registers the receiver, while status "1" or port
        // "0" only notifies the UI and registers nothing.
        if (smsStatus.equals("1") || port.equals("0")) {
            SciLog.d(TAG, "UI parse OTP udh sms");
            SciLog.logNty(TAG, "send Password Missed broadcast to UI");
            Intent otpIntent = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            otpIntent.putExtra("reason", 20);
            if (serverUrl != null) {
                otpIntent.putExtra("cookie", serverUrl);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
            return;
        }
        SciLog.d(TAG, "SDK parse OTP udh sms");
        // Matches only data SMS whose URI has scheme sms, host localhost and the configured port,
        // so ordinary text messages never reach the receiver.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
        intentFilter.addDataScheme("sms");
        intentFilter.addDataAuthority("localhost", port);
        _LoginApi.mContext.registerReceiver(smsReceiver, intentFilter);
        listening = true;
    }

    public static void stopListening() {
        if (listening) {
            _LoginApi.mContext.unregisterReceiver(smsReceiver);
            listening = false;
        }
    }

    /**
     * User data from every PDU is joined in arrival order and decoded as UTF-16BE. Example: PDUs
     * holding "Code 12" and "34 ok" give "Code 1234 ok", and the result is "1234".
     */
    private static String parseVerifyCode(Context context, Intent intent) {
        byte[] messageBody = null;
        Bundle bundle = null;
        // A failure reading the extras is logged and treated like an intent without extras, giving
        // null.
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            LogApi.e(TAG, "parseVerifyCodeSms exception : " + e.getMessage());
        }
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                // PDUs that fail to parse or carry no user data are skipped without resetting what
                // has been joined so far.
                if (messages[i] != null && messages[i].getUserData() != null) {
                    byte[] head = messageBody;
                    messageBody = messages[i].getUserData();
                    if (head != null) {
                        // the parts of a split message are joined in order
                        messageBody = ByteBuffer.allocate(head.length + messageBody.length).put(head).put(messageBody).array();
                    }
                }
            }
        }
        if (messageBody == null) {
            return null;
        }
        // If the charset is refused, msgBody stays empty and the method returns null.
        String msgBody = "";
        try {
            msgBody = new String(messageBody, "UTF-16BE");
        } catch (UnsupportedEncodingException e) {
            LogApi.d(TAG, "parseVerifyCodeSms() fail, take place  UnsupportedEncodingException ");
        }
        LogApi.d(TAG, "parseVerifyCodeSms() msgBody length = " + msgBody.length());
        if (msgBody.length() > 0) {
            if (isRcsConfigSms(context, msgBody)) {
                return msgBody;
            }
            // Only the first run of digits counts: "ab 12 cd 34" yields "12".
            Matcher findCodeNum = Pattern.compile("\\d+").matcher(msgBody);
            if (findCodeNum.find()) {
                return findCodeNum.group();
            }
        }
        return null;
    }

    // A configuration SMS carries the IMSI or the private user identity followed by "-rcscfg".
    private static boolean isRcsConfigSms(Context context, String msgBody) {
        // The SIM subscriber ID is checked first, then the private user identity from the device
        // management tree; either match is enough.
        if (msgBody.equals(((TelephonyManager) context.getSystemService("phone")).getSubscriberId() + "-rcscfg")) {
            return true;
        }
        if (msgBody.equals(SciCfg.getDmParam("./3GPP_IMS/RCS/Private_user_identity") + "-rcscfg")) {
            return true;
        }
        return false;
    }
}
