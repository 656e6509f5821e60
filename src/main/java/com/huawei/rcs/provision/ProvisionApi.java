/*
 * Provides account provisioning: register, reset and change password, and register with IMSI. Each
 * request goes straight to SciProvision, and results return through one callback registered in the
 * constructor. The callback maps native operation types and statuses to the public TYPE_ and
 * STATUS_ codes and broadcasts them locally under BROADCAST_ACCOUNT. For IMSI registration, a 408
 * or 409 status makes handleSmsCenterInfo fetch short message details once. It then either tells
 * the UI or sends the SMS itself, and a successful send starts a result inquiry that answers
 * through the callback again. smsInfo, retryCount and waitingSmResult carry this state between
 * those calls.
 */
package com.huawei.rcs.provision;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciProvision;
import com.huawei.sci.SciProvisionCb;
import com.huawei.sci.SciSys;

public class ProvisionApi {
    /**
     * Action for every locally broadcast result; receivers read the PARAM_TYPE, PARAM_STATUS and
     * PARAM_MESSAGE extras.
     */
    public static final String BROADCAST_ACCOUNT = "com.huawei.rcs.ACCOUNT";
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_TYPE = "type";
    /**
     * mapScStatusToSa turns native statuses into these STATUS_ values and passes unlisted ones
     * through, so receivers can also get codes outside this list.
     */
    public static final int STATUS_DUPLICATE_REGISTER = 313;
    public static final int STATUS_FAILED_RESET_PWD = 320;
    public static final int STATUS_INTERNAL_ERROR = 203;
    public static final int STATUS_INVALID_IMSI = 202;
    public static final int STATUS_INVALID_REQUEST = 204;
    public static final int STATUS_OUTTIME_VERIFY_CODE = 316;
    public static final int STATUS_REQUEST_TIMEOUT = 207;
    public static final int STATUS_REQUEST_USER_NOT_EXISTED = 319;
    public static final int STATUS_REQUEST_VERIFY_CODE_FAILED = 318;
    public static final int STATUS_RMVED_USER = 326;
    public static final int STATUS_SEND_SMS = 201;
    public static final int STATUS_SERVER_BUSY = 205;
    public static final int STATUS_SERVER_ERROR = 206;
    public static final int STATUS_SERVER_UNREACHABLE = 208;
    public static final int STATUS_SHORT_MESSAGE_REQUEST = 322;
    public static final int STATUS_SHORT_MESSAGE_RESEND_REQUEST = 323;
    public static final int STATUS_SHORT_MESSAGE_SEND_FAILED = 324;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_TEMP_NA_NET_UNAVAILABLE = 325;
    public static final int STATUS_UNKNOWN_ERROR = 209;
    public static final int STATUS_VERIFY_CODE_MISSED = 321;
    public static final int STATUS_WRONG_ORIGINAL_PWD = 315;
    public static final int STATUS_WRONG_USERNAME_FORMAT = 317;
    public static final int STATUS_WRONG_VERIFY_CODE = 314;
    /**
     * mapScOpTypeToSa produces these TYPE_ values; an unlisted native type arrives as -1.
     */
    public static final int TYPE_CHANGECFD = 106;
    public static final int TYPE_CHANGECLNGS = 104;
    public static final int TYPE_CHANGEPWD = 102;
    public static final int TYPE_GET_SM_RESULT = 112;
    public static final int TYPE_QUERYBALANCE = 109;
    public static final int TYPE_QUERYCFD = 105;
    public static final int TYPE_QUERYCLNGS = 103;
    public static final int TYPE_QUERYPACKAGES = 110;
    public static final int TYPE_QUERYUSERPACKAGES = 108;
    public static final int TYPE_REGISTER = 100;
    public static final int TYPE_REGISTERWITHBOSS = 107;
    public static final int TYPE_REGISTER_WITH_IMSI = 111;
    public static final int TYPE_RESETPWD = 101;
    private static final String TAG = "ProvisionApi";
    /**
     * Short message details for the current IMSI registration, fetched once. Null before fetching,
     * after a failed fetch, and after requestForRegisterWithImsi.
     */
    private ShortMessageInfo smsInfo = null;
    /**
     * Set by querySmResult and cleared when an IMSI or inquiry result arrives. While set, an IMSI
     * result first stops the pending inquiry.
     */
    private boolean waitingSmResult = false;
    /**
     * Attempt number sent with each result inquiry; starts at 0 after requestForRegisterWithImsi
     * and rises by one per querySmResult.
     */
    private int retryCount = 0;
    private Context context = null;
    /**
     * The native layer calls this with its own operation type and status. IMSI and inquiry results
     * go through handleSmsCenterInfo, which can hold back the broadcast; all other types,
     * including -1, are broadcast directly.
     */
    private SciProvisionCb.Callback callback = new SciProvisionCb.Callback() {
        @Override
        public final void sciProvCbPostProvisionResult(int optype, int status, String showMsg) {
            boolean isMsgReady = false;
            SciLog.d(ProvisionApi.TAG, "SC call ProvisionApi.sciProvCbPostProvisionResult. optype:" + optype + " status:" + status + " showMsg:" + showMsg);
            int type = ProvisionApi.mapScOpTypeToSa(optype);
            if (type == TYPE_REGISTER_WITH_IMSI) {
                if (ProvisionApi.this.waitingSmResult) {
                    ProvisionApi.this.waitingSmResult = false;
                    stopInquirySms(TYPE_GET_SM_RESULT);
                }
                isMsgReady = ProvisionApi.this.handleSmsCenterInfo(status);
            } else if (type == TYPE_GET_SM_RESULT) {
                // The inquiry has answered, so only the flag is cleared, with no stop request.
                ProvisionApi.this.waitingSmResult = false;
                isMsgReady = ProvisionApi.this.handleSmsCenterInfo(status);
            } else {
                isMsgReady = true;
            }
            if (isMsgReady) {
                // Only a successful IMSI registration or inquiry saves the login data; other
                // successful operations are only broadcast.
                if (status == 0 && (TYPE_REGISTER_WITH_IMSI == type || TYPE_GET_SM_RESULT == type)) {
                    _LoginApi.saveLoginSuccessInfo();
                }
                // Example: native status 0 is broadcast as 200, and showMsg is passed on
                // unchanged.
                int saStatus = ProvisionApi.mapScStatusToSa(status);
                Intent intentAccount = new Intent(ProvisionApi.BROADCAST_ACCOUNT);
                intentAccount.putExtra(ProvisionApi.PARAM_TYPE, type);
                intentAccount.putExtra(ProvisionApi.PARAM_STATUS, saStatus);
                intentAccount.putExtra(ProvisionApi.PARAM_MESSAGE, showMsg);
                // A local broadcast, so only receivers registered with LocalBroadcastManager in
                // this process get it.
                LocalBroadcastManager.getInstance(ProvisionApi.this.context).sendBroadcast(intentAccount);
            }
        }
    };
    /**
     * Gets the sent status of the SMS from requestSendSMS and unregisters itself on every path,
     * including unlisted result codes. Each registration is therefore paired with one unregister.
     */
    private BroadcastReceiver sendSmsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // A successful send starts the result inquiry, whose outcome comes back
                    // through the callback as TYPE_GET_SM_RESULT.
                    if (ProvisionApi.this.querySmResult() != 0) {
                        SciLog.e(ProvisionApi.TAG, "getSmResultForRegisterWithImsi failed");
                        ProvisionApi.this.context.unregisterReceiver(ProvisionApi.this.sendSmsReceiver);
                        return;
                    }
                    break;
                // Send failures are only logged; no result is broadcast from here.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    SciLog.e(ProvisionApi.TAG, "send sms failed");
                    break;
            }
            ProvisionApi.this.context.unregisterReceiver(ProvisionApi.this.sendSmsReceiver);
        }
    };

    /**
     * One-element arrays passed to SciProvision.getShortMessageInfo; their values are read from
     * index 0 afterwards.
     */
    public static final class ShortMessageInfo {
        public String[] number = new String[1];
        public int[] smCharge = new int[1];
        public String[] correlateId = new String[1];
        public String[] message = new String[1];

        /**
         * True when any array is null or its length is not 1, since every reader uses index 0 of
         * each.
         */
        public final boolean isInvalid() {
            return this.number == null || this.number.length != 1 || this.smCharge == null || this.smCharge.length != 1 || this.correlateId == null || this.correlateId.length != 1 || this.message == null || this.message.length != 1;
        }
    }

    /**
     * The context is kept for local broadcasts and for registering the SMS status receiver.
     */
    public ProvisionApi(Context context) {
        this.context = context;
        SciProvisionCb.setCallback(this.callback);
    }

    /**
     * The request and stop methods pass their arguments to SciProvision and return its result code
     * unchanged.
     */
    public int requestVeriyCodeForRegister(String number, String sim) {
        return SciProvision.requestVeriyCodeForRegister(number, sim);
    }

    public int commitRegister(String email, String nickname, String verifycode, String bosserverprefix) {
        return SciProvision.commitRegister(email, nickname, verifycode, bosserverprefix);
    }

    public int stopRegister() {
        SciLog.d(TAG, "stopRegister() enter,");
        return SciProvision.stopRegister();
    }

    public int requestVeriyCodeForResetPwd(String number, String sim) {
        return SciProvision.requestVeriyCodeForResetPwd(number, sim);
    }

    public int commitResetPwd(String newPW, String retypePW, String verifyCode, String bosserverprefix) {
        return SciProvision.commitResetPwd(newPW, retypePW, verifyCode, bosserverprefix);
    }

    public int stopResetPwd() {
        SciLog.d(TAG, "stopResetPwd() enter,");
        return SciProvision.stopResetPwd();
    }

    public int changePwd(String oldPW, String newPW, String retypePW, String bosserverprefix) {
        return SciProvision.changePwd(oldPW, newPW, retypePW, bosserverprefix);
    }

    public int stopChangePwd() {
        SciLog.d(TAG, "stopChangePwd() enter,");
        return SciProvision.stopChangePwd();
    }

    /**
     * Clears the short message details and the attempt counter, so this registration fetches fresh
     * details and starts inquiries at attempt 0. The IMSI is logged only in the form
     * SciSys.encryptData returns.
     */
    public int requestForRegisterWithImsi(String imsi) {
        SciLog.d(TAG, "requestForRegisterWithImsi() enter, parameter is " + SciSys.encryptData(imsi));
        this.smsInfo = null;
        this.retryCount = 0;
        return SciProvision.requestForRegisterWithImsi(imsi);
    }

    /**
     * smsInfo must already be filled by handleSmsCenterInfo. The receiver is registered before
     * sending so no sent status is missed, and unregistered here if sending throws. true only
     * means the message was handed to SmsManager.
     */
    public boolean requestSendSMS() {
        // The sent intent comes back as a system broadcast, so the receiver is registered with the context.
        this.context.registerReceiver(this.sendSmsReceiver, new IntentFilter("com.huawei.rcs.send.sms"));
        SciLog.d(TAG, "requestSendSMS() enter. number is " + this.smsInfo.number[0] + ", message is " + this.smsInfo.message[0]);
        try {
            // The PendingIntent broadcasts com.huawei.rcs.send.sms when sending completes, with
            // the result code sendSmsReceiver checks; no delivery report is requested.
            SmsManager.getDefault().sendTextMessage(this.smsInfo.number[0], null, this.smsInfo.message[0], PendingIntent.getBroadcast(this.context, 0, new Intent("com.huawei.rcs.send.sms"), 0), null);
            return true;
        } catch (Exception e) {
            SciLog.e(TAG, "sendSMS failed. error is " + e.getMessage());
            this.context.unregisterReceiver(this.sendSmsReceiver);
            return false;
        }
    }

    // Always stops the short message result inquiry, whatever the argument.
    protected static int stopInquirySms(int iOperationType) {
        SciLog.d(TAG, "stopInquirySMS() enter, count is " + TYPE_GET_SM_RESULT);
        return SciProvision.stopOperation(TYPE_GET_SM_RESULT);
    }

    /**
     * Example: 12 becomes TYPE_REGISTER_WITH_IMSI (111) and 13 becomes TYPE_GET_SM_RESULT (112).
     * 11 and any other unlisted value give -1, which the callback broadcasts as an ordinary
     * result.
     */
    protected static int mapScOpTypeToSa(int scopType) {
        SciLog.d(TAG, " mapScOpTypeToSa(), type = " + scopType);
        switch (scopType) {
            case 0:
                return TYPE_REGISTER;
            case 1:
                return TYPE_RESETPWD;
            case 2:
                return TYPE_CHANGEPWD;
            case 3:
                return TYPE_QUERYCLNGS;
            case 4:
                return TYPE_CHANGECLNGS;
            case 5:
                return TYPE_QUERYCFD;
            case 6:
                return TYPE_CHANGECFD;
            case 7:
                return TYPE_REGISTERWITHBOSS;
            case 8:
                return TYPE_QUERYUSERPACKAGES;
            case 9:
                return TYPE_QUERYBALANCE;
            case 10:
                return TYPE_QUERYPACKAGES;
            case 12:
                return TYPE_REGISTER_WITH_IMSI;
            case 13:
                return TYPE_GET_SM_RESULT;
            default:
                return -1;
        }
    }

    // Unmapped statuses are passed through unchanged.
    protected static int mapScStatusToSa(int scStatus) {
        SciLog.d(TAG, " mapScStatusToSa(), status = " + scStatus);
        // Example: 213 and 214 both become STATUS_INVALID_IMSI (202), while an unlisted 500 is
        // broadcast as 500.
        switch (scStatus) {
            case 0:
                return STATUS_SUCCESS;
            case 201:
                return STATUS_DUPLICATE_REGISTER;
            case 202:
                return STATUS_WRONG_VERIFY_CODE;
            case 203:
                return STATUS_WRONG_ORIGINAL_PWD;
            case 204:
                return STATUS_INVALID_REQUEST;
            case 205:
                return STATUS_OUTTIME_VERIFY_CODE;
            case 206:
                return STATUS_SERVER_ERROR;
            case 207:
                return STATUS_WRONG_USERNAME_FORMAT;
            case 208:
                return STATUS_REQUEST_VERIFY_CODE_FAILED;
            case 209:
                return STATUS_REQUEST_USER_NOT_EXISTED;
            case 210:
                return STATUS_FAILED_RESET_PWD;
            case 213:
            case 214:
                return STATUS_INVALID_IMSI;
            case 402:
                return STATUS_VERIFY_CODE_MISSED;
            case 408:
                return STATUS_SHORT_MESSAGE_REQUEST;
            case 409:
                return STATUS_SHORT_MESSAGE_RESEND_REQUEST;
            case 419:
                return STATUS_SHORT_MESSAGE_SEND_FAILED;
            case 503:
                return STATUS_SERVER_BUSY;
            case 900:
                return STATUS_REQUEST_TIMEOUT;
            case 901:
                return STATUS_SERVER_UNREACHABLE;
            case 999:
                return STATUS_UNKNOWN_ERROR;
            default:
                return scStatus;
        }
    }

    /**
     * Needs smsInfo from handleSmsCenterInfo. It marks an inquiry as pending, sends the stored
     * correlate ID with the current attempt number, and advances the counter. Example: after
     * requestForRegisterWithImsi, the first call sends attempt 0 and leaves retryCount at 1.
     */
    protected final int querySmResult() {
        this.waitingSmResult = true;
        String correlateId = this.smsInfo.correlateId[0];
        int attempt = this.retryCount;
        this.retryCount = attempt + 1;
        SciLog.d(TAG, "getSmResultForRegisterWithImsi() enter, correlateid is " + correlateId + ", retryCount is " + attempt);
        return SciProvision.getSmResultForRegisterWithImsi(correlateId, attempt);
    }

    public static int setConfig(int iType, int iSubType, String sValue) {
        return 0;
    }

    public static String getConfig(int iConfigType, int iMinorId) {
        return null;
    }

    // Returns false when the status asked for a short message and it has been handled here.
    protected final boolean handleSmsCenterInfo(int status) {
        SciLog.d(TAG, " status = " + status);
        boolean isMsgReady = true;
        // Only 408 and 409 are acted on; any other status returns true so the caller broadcasts
        // it.
        switch (status) {
            case 408:
            case 409:
                // Details are fetched only while smsInfo is null, so a later 409 reuses the same
                // number, message and correlate ID.
                if (this.smsInfo == null) {
                    SciLog.d(TAG, "getShortMessageInfo() enter.");
                    ShortMessageInfo sms = new ShortMessageInfo();
                    if (sms.isInvalid()) {
                        sms = null;
                    } else {
                        int result = SciProvision.getShortMessageInfo(sms.number, sms.smCharge, sms.correlateId, sms.message);
                        SciLog.d(TAG, "getShortMessageInfo result : iResult = " + result + ", number is " + sms.number[0] + ", smCharge is " + sms.smCharge[0] + ", correlateId is " + sms.correlateId[0] + ", message is " + sms.message[0]);
                        // A non-zero result discards the details, so smsInfo stays null and the
                        // next 408 or 409 tries the fetch again.
                        if (result != 0) {
                            sms = null;
                        }
                    }
                    this.smsInfo = sms;
                }
                // Both branches return false. On failure nothing is broadcast; on success the step
                // is handled here and the caller's broadcast is suppressed.
                if (this.smsInfo == null || this.smsInfo.isInvalid()) {
                    SciLog.d(TAG, "getSMSCenterInfo() failed.");
                    isMsgReady = false;
                } else {
                    // When smCharge[0] is 1, the UI gets STATUS_SEND_SMS with an empty message;
                    // any other value sends the SMS directly through requestSendSMS.
                    if (this.smsInfo.smCharge[0] == 1) {
                        Intent intentAccount = new Intent(BROADCAST_ACCOUNT);
                        intentAccount.putExtra(PARAM_TYPE, TYPE_REGISTER_WITH_IMSI);
                        intentAccount.putExtra(PARAM_STATUS, STATUS_SEND_SMS);
                        intentAccount.putExtra(PARAM_MESSAGE, "");
                        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intentAccount);
                    } else {
                        requestSendSMS();
                    }
                    SciLog.d(TAG, "getSMSCenterInfo() success.");
                    isMsgReady = false;
                }
                return isMsgReady;
            default:
                return isMsgReady;
        }
    }
}
