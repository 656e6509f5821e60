/*
 * Wraps a native login and configuration stack behind static methods and turns its events into
 * local broadcasts for the UI. initialApi stores the context, registers the login, DM, MWI and
 * system callback objects with the stack, registers a connectivity receiver and obtains the
 * broadcast manager. It has to run before anything else, because the callbacks and login paths
 * read mContext and localBroadcastManager. Each login variant copies credentials into the stack's
 * structures, replaces the single shared login object and sends message 50 on it; logout and
 * pushRefreshRegister reuse that object id. Whether an IMSI has logged in is kept in the
 * "setting_config" preferences under an encrypted key, and setDeviceInfo fills device, MCC/MNC and
 * configuration-server values before a config-mode login.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.client.SettingsApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.events.OtpSmsHandler;
import com.huawei.rcs.login.events.UserStatusListener;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade.UpgradeNotifier;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.CsfNty;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciSysCb;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspMwi;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field and method is static, so all callers share one context, one broadcast manager and
 * one login object id.
 */
public class _LoginApi {
   //user status changed broadcast extras
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_RESULT_CODE = "result_code";
    //network connection error reasons
    public static final int RESULT_SUCCEED			= 0;
    public static final int RESULT_FAILED			= 1;
    public static final int RESULT_OK               = 100;
    public static final int RESULT_IMSI_ERROR		= 101;		// IMSI invalid
    public static final int RESULT_COUNTRY_CODE_ERROR		= 102;	// country code or ISO code invalid
    public static final int RESULT_USER_ERROR		=103;		// user name invalid

    /**
     * These numbers are the values receivers get in the "reason" extra. loginCallback's mapping
     * produces most of them; for example, stack code 5 becomes 10
     * (ERR_CODE_TEMP_NA_NET_UNAVAILABLE) and stack code 9 becomes 26.
     */
    public static final int ERR_CODE_AUTH_FAILED	            = 0;
    public static final int ERR_CODE_CONNCET_ERR	            = 1;            /* connect to server error */
    public static final int ERR_CODE_SERVER_BUSY	            = 2;	        /* server busy */
    public static final int ERR_CODE_WRONG_LOCAL_TIME           = 3;            /* local time wrong */
    public static final int ERR_CODE_DEACTED	                = 4;            /* account is deacted */
    public static final int ERR_CODE_SRV_FORCE_LOGOUT           = 5;            /* server force logout */
    public static final int ERR_CODE_UNKNOWN_ERR	            = 6;            /* unknown error */
    public static final int ERR_CODE_AUTH_FAILED_RELOGIN        = 7;            /* authentication failed */
    public static final int ERR_CODE_AUTH_CANCEL	            = 8;	        /* authentication is cancelled by user */
    public static final int ERR_CODE_TEMP_NA_NET_UNAVAILABLE    = 10;           /* network unavailable */
    public static final int ERR_CODE_TEMP_NA_CONNECTING         = 11;           /* connecting */
    public static final int ERR_CODE_TEMP_NA_DISCONNECTED       = 12;           /* disconnected */
    public static final int ERR_CODE_TEMP_NA_UNKNOWN_ERR        = 13;           /* unknown error */
    public static final int ERR_CODE_TEMP_NA_NOREG_USER         = 14;           /* network unregistered user */
    public static final int ERR_CODE_TEMP_NA_CANCEL_ACCOUNT     = 15;           /* account cancelled */
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID = 26;          /* access token invalid */
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED = 27;          /* access token expired */
    public static final int ERR_CODE_TEMP_NA_APPKEY_INVALID     = 28;           /* app key invalid */
    public static final int ERR_CODE_TEMP_ACTION_NEEDED         = 30;
    public static final int ERR_CODE_CONF_DISABLED              = 29;
    public static final int ERR_CODE_TEMP_DORMANT               = 33;/*Dormant*/
    public static final int ERR_CODE_TEMP_PWD_MISSED            = 20;/*PWD missed*/

    /**
     * DM parameter paths read and written through SciCfg. A config-mode login reads
     * DM_VERS_VERSION and may reset DM_VERS_VALIDITY to "0".
     */
    public static final String DM_TOKEN				= "./HuaweiExt/TOKEN/token";
    public static final String DM_TOKEN_VALIDITY	= "./HuaweiExt/TOKEN/validity";
    public static final String DM_VERS_VERSION			= "./HuaweiExt/VERS/version";
    public static final String DM_VERS_VALIDITY			= "./HuaweiExt/VERS/validity";
    public static final String DM_IMS_IMPI				= "./3GPP_IMS/RCS/Private_user_identity";

    private static final String[] dmParamNames = new String[] {
        "./HuaweiExt/IM/MaxMessageSize",

        "./HuaweiExt/IM/SupportIcon",

        "./APPLICATION/IM/imMsgTech",

        "./3GPP_IMS/RCS/SecondaryDevicePar/GeoLocPush",

        "./IM/RCS/Ext/RCS-e/imCapAlwaysON",

        "./HuaweiExt/IM/ModeType",   /* 5 */

        "./IM/RCS/CONF-FCTY-URI",

        "./IMS conferencing/RCS/Conf_Factory_URI",

        "./IM/RCS/AS_URI",

        "./HuaweiExt/IM/RMCSipUri",

        "./HuaweiExt/Other/TransportTypeForPS",

        "./HuaweiExt/Other/TransportTypeForWifi",

        "./HuaweiExt/Other/TransportTypeForPC",

        "./CapDiscovery/Ext/RCS-e/querytype",

        "./3GPP_IMS/RCS/IntUrlFmt",

        "./IM/RCS/Ext/RCS/MaxSizeFileTr",

        "./HuaweiExt/Common/RCSModules",

        "./HuaweiExt/Common/RCSFramework",
    };

	// method: getDMparamsType
    public static String getDMparamsType(int index) {
        // index must lie between 0 and getDMparamsLength() - 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return dmParamNames[index];
    }

	// method: getDMparamsLength
    public static int getDMparamsLength() {
        // The array holds 18 paths, so valid indexes run from 0 to 17.
        return dmParamNames.length;
    }

    /**
     * dmCallback sends 19 and 25 as reasons for DM results 511 and 517. It sends 35 to 38 for
     * results 513 to 516, in that order.
     */
    public static final int ERR_CODE_TEMP_NATWORK_AUTH_FAILED    = 19; /* nework auth failed */
    public static final int ERR_CODE_TEMP_MSISDN_INVALID          = 25; /* Msisdn invalid */
    public static final int ERR_CODE_CONF_TMP_DISABLED            = 31;                   /* config disabled */
    public static final int ERR_CODE_CONF_OTP_INVALID             = 32; /* config otp invalid */
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST        = 35; /* Reconfig request */
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST= 36; /* Reconfig Confirm request */
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_ACK    = 37; /* ReConfig Confirm ack */
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY = 38; /* Reconfig Confirm notify */

    /**
     * Set only by initialApi and null before it runs. The callbacks, the preference helpers and
     * getImsiFromSim all read it.
     */
    public static Context mContext;
    /**
     * Assigned at the end of initialApi. Every callback broadcasts through it.
     */
    private static LocalBroadcastManager localBroadcastManager;
    //login mode used when no mode is configured
    private static int defaultLoginMode = 1;
    //login mode which needs the DM parameters
    private static int configLoginMode = 2;
    /**
     * Read only by the config-mode login. While it is false, which is the default, that login
     * resets DM_VERS_VALIDITY to "0" whenever the version status is not -1, -2 or -3.
     */
    private static boolean restartConfigValid = false;
    /**
     * The same 128-character cap applies to the user name, the password, the app key and the
     * access token.
     */
    private static int maxUserNameLength = 128;
    private static NetworkChangeReceiver connectivityReceiver;
    /**
     * Overwritten by dmCallback on every message. srcResId is freed and reset to 0 within the same
     * call, so it is normally 0 between messages.
     */
    private static int dstResId = 0;
    private static int srcResId = 0;
    /**
     * Holds 0 until the first login. Each login frees the previous object before allocating a new
     * one, so at most one exists at a time. logout and pushRefreshRegister send to whatever id is
     * current, which is still 0 if no login has happened.
     */
    private static int loginObjId = 0;
    /**
     * Null until setClientVersion is called. setDeviceInfo passes it to SciCfg unchanged.
     */
    private static String clientVersion = null;

    /**
     * Registered by initialApi through UspLogin.setCallback. It turns status messages from the
     * stack into STATUS_CHANGED and EVENT_INSTANCE_AMOUNT_CHANGED local broadcasts.
     */
    private static UspSysCb loginCallback = new UspSysCb() {

        public int onRecvMsg(UspMessage msg) {
            SciLog.d("LoginApi", "login recv msg " + msg.getMsg());
            Intent intent = null;
            // All five fields are read before the switch, whatever the message type, with 0 as the
            // default. A field that a given message lacks therefore arrives as 0.
            int old_status = msg.getUint(14, 0);
            int status = msg.getUint(15, 0);
            int errorCode = msg.getUint(16, 0);
            int serverType = msg.getUint(17, 0);
            int onlineInstanceAmount = msg.getUint(26, 0);

            switch (msg.getMsg()) {

                // Message 100 is the one logged as connected. The keep-alive timer is restarted so
                // that the length now reported by SciSys takes effect.
                case 100:
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: " + "connected");
                    // stop keep alive ,then restart keepalive with the new timer duration
                    if (null != mContext) {
                        SysApi.KeepAlive.stopKeepAlive(mContext);
                        long duration = SciSys.getKeepAliveTimerLen();
                        SysApi.KeepAlive.setKeepAlive(duration);
                        SysApi.KeepAlive.startKeepAlive(mContext);
                    }
                    intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                    intent.putExtra("old_status", old_status);
                    intent.putExtra("new_status", status);
                    // -1 marks a status change that carries no error. Only the disconnect branch
                    // fills in a real reason.
                    intent.putExtra("reason", -1);
                    localBroadcastManager.sendBroadcast(intent);
                    break;

                // Message 101 is the disconnect. The stack's error code is translated into one of
                // the reason values declared above.
                case 101:
                    int reason;
                    // map the stack's error code to the reason reported to the UI
                    switch (errorCode) {
                        // Worked cases: stack code 3 becomes 0 (ERR_CODE_AUTH_FAILED), 4 becomes
                        // 3, and 100 becomes 12 (ERR_CODE_TEMP_NA_DISCONNECTED).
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
                            reason = 4;
                            break;
                        case 7:
                            reason = 5;
                            break;
                        case 8:
                            reason = 8;
                            break;
                        case 9:
                            reason = 26;
                            break;
                        case 10:
                            reason = 27;
                            break;
                        case 11:
                            reason = 28;
                            break;
                        case 14:
                            reason = 16;
                            break;
                        case 15:
                            reason = 17;
                            break;
                        case 16:
                            reason = 18;
                            break;
                        case 17:
                            reason = 7;
                            break;
                        case 18:
                            reason = 29;
                            break;
                        case 19:
                            reason = 33;
                            break;
                        case 20:
                            reason = 34;
                            break;
                        case 28:
                            reason = 31;
                            break;
                        case 29:
                            reason = 32;
                            break;
                        case 31:
                            reason = 41;
                            break;
                        case 32:
                            reason = 42;
                            break;
                        case 100:
                            reason = 12;
                            break;
                        // Any stack code not listed, such as 12, 13, 21 or 30, falls back to 6,
                        // ERR_CODE_UNKNOWN_ERR.
                        default:
                            reason = 6;
                            break;
                    }
                    // Fields 12, 18 and 13 are forwarded unchanged as the detailreason,
                    // suberrorcode and errordescription extras. An absent numeric field arrives as
                    // 0.
                    int detailReason = msg.getUint(12, 0);
                    int subErrPara = msg.getUint(18, 0);
                    String strPara = msg.getString(13);
                    intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                    intent.putExtra("old_status", old_status);
                    // new_status is the literal 2 here, not the status field read above, so
                    // receivers see the same new status for every disconnect.
                    intent.putExtra("new_status", 2);
                    intent.putExtra("reason", reason);
                    intent.putExtra("servertype", serverType);
                    intent.putExtra("detailreason", detailReason);
                    intent.putExtra("errordescription", strPara);
                    intent.putExtra("suberrorcode", subErrPara);
                    localBroadcastManager.sendBroadcast(intent);
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: DISCONNECTED" + " Reason:" + reason
                        + ", serverType:" + serverType + ", errParam:" + detailReason + ", errDesc:" + strPara
                        + ", subErrPara:" + subErrPara);
                    break;

                case 102:
                    intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                    intent.putExtra("old_status", old_status);
                    intent.putExtra("new_status", status);
                    intent.putExtra("reason", -1);
                    localBroadcastManager.sendBroadcast(intent);
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: Connecting");
                    break;

                // Message 103 is only logged; no broadcast is sent for it.
                case 103:
                    SciLog.i("LoginApi", "login disconnecting");
                    break;

                // Message 104 reports the online instance count from field 26, which is 0 when the
                // field is missing.
                case 104:
                    intent = new Intent("com.huawei.rcs.login.EVENT_INSTANCE_AMOUNT_CHANGED");
                    intent.putExtra("PARAM_INSTANCE_AMOUNT", onlineInstanceAmount);
                    localBroadcastManager.sendBroadcast(intent);
                    SciLog.logNty("LoginApi", "EVENT_INSTANCE_AMOUNT_CHANGED current online instance amount : " + onlineInstanceAmount);
                    break;

                default:
                    SciLog.i("LoginApi", "login recv undeal msg " + msg.getMsg());
                    break;
            }
            // Returns 0 for every message, handled or not.
            return 0;
        }
    };

    /**
     * Registered through UspMwi.setCallback. Only message 100 produces a broadcast, and that
     * broadcast carries no extras.
     */
    private static UspSysCb mwiCallback = new UspSysCb() {

        public int onRecvMsg(UspMessage msg) {
            if (msg.getMsg() == 100) {
                SciLog.d("LoginApi", "mOnRecvMwiMsg start");
                Intent intent = new Intent("event_sys_mwi_recv_msg");
                localBroadcastManager.sendBroadcast(intent);
            }
            return 0;
        }
    };

    // system notify callback, it is not registered with the stack
    private static UspSysCb sysNotifyCallback = new UspSysCb() {

        public int onRecvMsg(UspMessage msg) {
            // Message 211 carries the notify text in string field 220. It is sent with the same
            // action and extra name that sciSysCallback uses, so receivers cannot tell the two
            // sources apart.
            if (msg.getMsg() == 211) {
                String notify = msg.getString(220);
                SciLog.d("LoginApi", "sciSysCbRecvNotifyMsg notify:" + notify);
                Intent intent = new Intent("event_sys_recv_notify_msg");
                intent.putExtra("param_sys_notify_event", notify);
                localBroadcastManager.sendBroadcast(intent);
          }
            return 0;
        }
    };

    /**
     * Registered through UspDma.setCallback. Message 100 carries DM results, turned into UI
     * broadcasts; message 101 carries upgrade results, passed to UpgradeNotifier.
     */
    private static UspSysCb dmCallback = new UspSysCb() {

        public int onRecvMsg(UspMessage msg) {
            Intent intent = null;
            // Both resource ids are stored for every message type before any branching.
            dstResId = msg.getDstResId();
            srcResId = msg.getSrcResId();
            int reason = msg.getUint(1, 0);
            String serverUrl = msg.getString(23);

            // The source object is released immediately and the field is reset to 0, so a later
            // message does not free the same id again. dstResId is only stored.
            if (srcResId != 0) {
                UspDma.objFree(srcResId);
                srcResId = 0;
            }

            SciLog.d("LoginApi", "mOnRecvDmMsg msg :" + msg.getMsg() + ",errcode: " + reason);
            if (msg.getMsg() == 100) {
                switch (reason) {
                    // Result 521 asks the UI to show the terms of service and uses 40 as its
                    // reason.
                    case 521:
                       SciLog.logNty("LoginApi", "send Wait User Accept The Terms of Service broadcast to UI");
                       intent = new Intent("com.huawei.rcs.login.ACCEPT_TERMS_OF_SERVICE");
                       intent.putExtra("reason", 40);
                       localBroadcastManager.sendBroadcast(intent);
                       break;
                    case 511:
                       SciLog.logNty("LoginApi", "send Network Auth Failed broadcast to UI");
                       intent = new Intent("com.huawei.rcs.login.NETWORK_AUTH_FAILED");
                       intent.putExtra("reason", ERR_CODE_TEMP_NATWORK_AUTH_FAILED);
                       localBroadcastManager.sendBroadcast(intent);
                       break;
                    case 517:
                      SciLog.logNty("LoginApi", "send Msisdn Invalid broadcast to UI");
                      intent = new Intent("com.huawei.rcs.login.MSISDN_INVALID");
                      intent.putExtra("reason", ERR_CODE_TEMP_MSISDN_INVALID);
                      localBroadcastManager.sendBroadcast(intent);
                      break;
                    case 513:
                      SciLog.logNty("LoginApi", "EVENT_PARAM_RECONFIG: reason "
                          + (((ERR_CODE_CONF_RECONFIG_REQUEST == 35) ? "Reconfig_Request" : ((ERR_CODE_CONF_RECONFIG_REQUEST == 36) ? "Reconfig_Confirm_Request"
                              : ((ERR_CODE_CONF_RECONFIG_REQUEST == 37) ? "Reconfig_Confirm_Ack" : ((ERR_CODE_CONF_RECONFIG_REQUEST == 38) ? "Reconfig_Confirm_Notify"
                                  : "Reason_Unknown"))))));
                     // Results 513 to 516 all use the PARAM_RECONFIG action and differ only in the
                     // reason extra; for example, 515 sends 37
                     // (ERR_CODE_CONF_RECONFIG_CONFIRM_ACK).
                     intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                     intent.putExtra("reason", ERR_CODE_CONF_RECONFIG_REQUEST);
                     localBroadcastManager.sendBroadcast(intent);
                     break;
                     case 514:
                       SciLog.logNty("LoginApi", "EVENT_PARAM_RECONFIG: reason "
                          + (((ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST == 35) ? "Reconfig_Request" : ((ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST == 36) ? "Reconfig_Confirm_Request"
                              : ((ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST == 37) ? "Reconfig_Confirm_Ack" : ((ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST == 38) ? "Reconfig_Confirm_Notify"
                                  : "Reason_Unknown"))))));
                      intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                      intent.putExtra("reason", ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST);
                      localBroadcastManager.sendBroadcast(intent);
                      break;
                     case 515:
                       SciLog.logNty("LoginApi", "EVENT_PARAM_RECONFIG: reason "
                          + (((ERR_CODE_CONF_RECONFIG_CONFIRM_ACK == 35) ? "Reconfig_Request" : ((ERR_CODE_CONF_RECONFIG_CONFIRM_ACK == 36) ? "Reconfig_Confirm_Request"
                              : ((ERR_CODE_CONF_RECONFIG_CONFIRM_ACK == 37) ? "Reconfig_Confirm_Ack" : ((ERR_CODE_CONF_RECONFIG_CONFIRM_ACK == 38) ? "Reconfig_Confirm_Notify"
                                  : "Reason_Unknown"))))));
                       intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                       intent.putExtra("reason", ERR_CODE_CONF_RECONFIG_CONFIRM_ACK);
                       localBroadcastManager.sendBroadcast(intent);
                       break;
                     case 516:
                       SciLog.logNty("LoginApi", "EVENT_PARAM_RECONFIG: reason "
                          + (((ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY == 35) ? "Reconfig_Request" : ((ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY == 36) ? "Reconfig_Confirm_Request"
                              : ((ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY == 37) ? "Reconfig_Confirm_Ack" : ((ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY == 38) ? "Reconfig_Confirm_Notify"
                                  : "Reason_Unknown"))))));
                        intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                        intent.putExtra("reason", ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY);
                        localBroadcastManager.sendBroadcast(intent);
                        break;
                    // Result 512 sends no broadcast. It starts OTP SMS listening with the server
                    // URL from string field 23, and closeApi stops that listening.
                    case 512:
                    //listen for the OTP SMS
                        OtpSmsHandler.startListening(mContext, serverUrl);
                        break;
                    // Any other result is forwarded unchanged in the DM_REASON extra of
                    // DM_NOTIFY_RESULT.
                    default:
                       intent = new Intent("com.huawei.rcs.login.DM_NOTIFY_RESULT");
                        intent.putExtra("DM_REASON", reason);
                        localBroadcastManager.sendBroadcast(intent);
                        break;
                }
            }

            //notify the upgrade state
            if (101 == msg.getMsg()) {
                // Field 13 defaults to 4 when it is absent, which falls into the last branch.
                // Trace: 0 means a new version is announced, 1 reports result 0, 3 reports 1, and
                // any other value, including an absent field, reports 255.
                int result = msg.getUint(13, 4);
                if (0 == result) {
                    String verno = msg.getString(14);
                    String versname = msg.getString(15);
                    String versreason = msg.getString(16);
                    String verscontent = msg.getString(17);
                    String versurl = msg.getString(19);
                    // The same local variable is reused: it now holds field 18, which also
                    // defaults to 4, and is passed to notifyNewVersion.
                    result = msg.getUint(18, 4);
                    String vervalidity = msg.getString(20);
                    UpgradeNotifier.notifyNewVersion(vervalidity, verno, versname, versreason, verscontent, result, versurl);
                    // Every 101 branch returns here, so the final return is reached only by other
                    // message types.
                    return 0;
                } else if (1 == result) {
                    UpgradeNotifier.notifyVersionResult(0);
                    return 0;
                } else {
                    int errorCode = 255;
                    if (3 == result) {
                        errorCode = 1;
                    }
                    UpgradeNotifier.notifyVersionResult(errorCode);
                    return 0;
                }
            }
            return 0;
        }
    };

    /**
     * Registered through SciSysCb.setCallback. The three server-connection methods return 0 and do
     * nothing; MWI and notify events become the same broadcasts as the newer callbacks.
     */
    private static SciSysCb.Callback sciSysCallback = new SciSysCb.Callback() {

            public int sciSysCbMwiComing() {
                SciLog.d("LoginApi", "sciSysCbMwiComing start old interface");
                Intent intent = new Intent("event_sys_mwi_recv_msg");
                localBroadcastManager.sendBroadcast(intent);
                return 0;
            }

            public int sciSysCbServerConnected() {
                return 0;
            }

            public int sciSysCbServerDisconnected(long arg0) {
                return 0;
            }

            public int sciSysCbServerTempUnavailable(long server_id) {
                return 0;
            }

            public int sciSysCbRecvNotifyMsg(String notify) {
                SciLog.d("LoginApi", "sciSysCbRecvNotifyMsg notify event old:" + notify);
                Intent intent = new Intent("event_sys_recv_notify_msg");
                intent.putExtra("param_sys_notify_event", notify);
                localBroadcastManager.sendBroadcast(intent);
                return 0;
            }

            // Resolves a host name from the bundled hosts.xml asset. Only hostIp[0] is written,
            // and only when a matching entry is found. With no match or any error, the array is
            // left untouched and 0 is still returned, so the caller must check the array itself.
            public int sciSysCbQueryIpByName(String hostName, String[] hostIp) {
                InputStream inputStream = null;
                try {
                    // Reads the asset through mContext, so initialApi must already have run. A
                    // missing asset throws an IOException, which the catch below handles.
                    inputStream = mContext.getResources().getAssets().open("hosts.xml");
                    // start to parse hosts.xml
                    DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
                    fact.setValidating(false);
                    DocumentBuilder builder = fact.newDocumentBuilder();
                    Document doc = builder.parse(inputStream);
                    Element root = doc.getDocumentElement();
                    // getElementsByTagName searches all descendants, so nested host elements are
                    // scanned as well as direct children.
                    NodeList nlHosts = root.getElementsByTagName("host");
                    for (int hostIndex = 0; hostIndex < nlHosts.getLength(); ++hostIndex) {
                        Element eHost = (Element) nlHosts.item(hostIndex);
                        Node nName = eHost.getElementsByTagName("name").item(0);
                        Node nAddress = eHost.getElementsByTagName("address").item(0);
                        // Entries without a name or address, or with an element that has no text
                        // child, are skipped rather than treated as errors.
                        if (nName != null && nAddress != null && nName.getFirstChild() != null && nAddress.getFirstChild() != null) {
                            // The comparison is exact and case-sensitive. The first matching entry
                            // wins, and later duplicates are ignored.
                            if (nName.getFirstChild().getNodeValue().equals(hostName)) {
                                hostIp[0] = nAddress.getFirstChild().getNodeValue();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    SciLog.e("LoginApi", "Read hosts.xml failed", e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            SciLog.e("LoginApi", "InputStream close failed", e);
                        }
                    }
                }
                return 0;
            }


        @Override
        public boolean sysCbChkIfAppOnForeGround() {
           // onForegroundChk runs before the flag is read, so the value returned is the one left
           // by this check.
           ScreenActionUtil.getInstance(mContext).onForegroundChk();
           boolean bOnForeGround = ScreenActionUtil.getInstance(mContext).getbLastOnForeground();
           SciLog.d("LoginApi", "sysCbChkIfAppOnForeGround bOnForeground = " + bOnForeGround);
           return bOnForeGround;
        }
    };

    /**
     * Other methods rely on mContext and localBroadcastManager being set here, so this must run
     * before any login, callback or preference helper.
     */
    public static void initialApi(Context appContext) {
        mContext = appContext;
        SettingsApi.initialApi(mContext);
        SciSysCb.setCallback(sciSysCallback);
        UspLogin.setCallback(loginCallback);
        UspDma.setCallback(dmCallback);
        UspMwi.setCallback(mwiCallback);
        // User status changes reach UserStatusListener through CsfNty rather than through
        // localBroadcastManager.
        CsfNty.registerReceiver(new UserStatusListener(mContext), "NTY_CRS_USER_STATUS_CHANGED");
        LogApi.init(appContext);
        UpgradeApi.init(appContext);

        connectivityReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);

        // The local URI is set once, from the IP address current at initialisation.
        SciCfg.setLocalUri(SysApi.NetUtils.getIP(mContext));
    }

    /**
     * Undoes only the connectivity receiver and the OTP listening. The stack callbacks and
     * loginObjId are left as they are, so a later initialApi registers everything again.
     */
    public static void closeApi() {
        mContext.unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
        OtpSmsHandler.stopListening();
    }

    /**
     * Simplified login: it always stores remember-password and auto-login as 1. It skips the
     * length checks and the login-time check that the two-argument overload performs.
     */
    public static void login(UserInfo userInfo) {

        if (userInfo == null) {
            SciLog.e("LoginApi", "login failed userInfo is null");
            return;
        }

        int instance = UspSys.getInitialInstanceId();
        SciLoginUserInfo loginInfo = new SciLoginUserInfo();
        SciCfgLogin loginCfg = new SciCfgLogin();

        loginInfo.countryCode = userInfo.countryCode;
        loginInfo.areaCode = userInfo.areaCode;
        loginInfo.passWord = userInfo.password;
        loginInfo.userName = userInfo.username;
        loginInfo.authName = userInfo.authname;
        loginCfg.remPass = 1;
        loginCfg.autoLogin = 1;

        // The previous login object is released before a new one is allocated, so only one object
        // exists at a time.
        if (loginObjId > 0) {
            UspLogin.objFree(loginObjId);
        }

        loginObjId = UspLogin.objAlloc(instance, 0);
        // The network connection is requested before the login parameters are handed to the stack
        // and before message 50 is sent.
        SysApi.NetUtils.netConnect(mContext, false);
        SciLogin.loginSetPara(loginInfo, loginCfg);
        UspMessage msg = new UspMessage(instance, 50,
                0, loginObjId, 0);
        // Always 1 here, because autoLogin was fixed to 1 above.
        msg.addUint(1, loginCfg.autoLogin == 1 ? 1 : 0);
        msg.send();
    }

    /**
     * Checks run in a fixed order: the login mode is read first, then the login-time check, then
     * the null and length checks. A failed time check therefore broadcasts even when the arguments
     * are null.
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        SciLog.d("LoginApi", "user login");
        int instance = UspSys.getInitialInstanceId();
        long mode = defaultLoginMode;
        // The SYS config value selects the mode and must be numeric; a non-numeric value makes
        // Long.valueOf throw NumberFormatException. An empty value keeps defaultLoginMode (1),
        // while "2" selects configLoginMode.
        String config = LoginApi.getConfig(0/*0 ---> SYS*/,
                                    Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(config)) {
            mode = Long.valueOf(config);
        }
        {
            // A non-zero result aborts the login without touching the stack. It sends
            // STATUS_CHANGED with old and new status 3 and reason 43.
            long ret = SciCfg.checkLoginTime();
            if (0 != ret)     {
                Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                intent.putExtra("old_status", 3); // old status
                intent.putExtra("new_status", 3); // new status
                intent.putExtra("reason", 43);
                localBroadcastManager.sendBroadcast(intent);
                return;
            }
        }

        if (userInfo == null || loginCfg == null) {
            SciLog.e("LoginApi", "login failed userInfo or loginCfg is null");
            return;
        }

        // The user name is required and may be at most 128 characters, so 129 characters are
        // rejected. The password may be null but has the same cap. A rejected login is only
        // logged; nothing is broadcast.
        if (null != userInfo.username) {
            if (userInfo.username.length() > maxUserNameLength) {
                SciLog.e("LoginApi", "login failed userInfo username is incorrect");
                return;
            }
        } else {
            SciLog.e("LoginApi", "login failed userInfo username is incorrect");
            return;
        }

        if (userInfo.password != null && userInfo.password.length() > maxUserNameLength) {
            SciLog.e("LoginApi", "login failed userInfo password is incorrect");
            return;
        }

        // Only config mode (2) refreshes the DM version state, the MSISDN and the device
        // information before login.
        if (mode == configLoginMode) {
            String ossVersionStatus = SciCfg.getDmParam(DM_VERS_VERSION);
            //check if the oss parameter has changed
            boolean needUpdate = (ossVersionStatus.equals("-1") || ossVersionStatus.equals("-2") || ossVersionStatus.equals("-3"));
            // Trace: a version status of "5" with restartConfigValid false resets DM_VERS_VALIDITY
            // to "0". A status of "-2", or the flag being true, leaves it unchanged.
            if (!needUpdate) {
                //if IMS restart,upload the parameter
                if (!isRestartConfigValidity()) {
                    SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
                }
            }

            // The country code is prefixed unless it is already there. With countryCode "44", the
            // user name "7700900123" becomes "447700900123", while "447700900123" is stored
            // unchanged.
            if (userInfo.username.startsWith(userInfo.countryCode)) {
                SciCfg.setMsisdn(userInfo.username);
            } else {
                SciCfg.setMsisdn(userInfo.countryCode + userInfo.username);
            }
            // Runs before loginSetPara, so the stack already holds the IMSI, MCC/MNC and
            // configuration server when message 50 is sent.
            setDeviceInfo(mContext);
        }

        SciLoginUserInfo loginInfo = new SciLoginUserInfo();
        SciCfgLogin cfgInfo = new SciCfgLogin();

        loginInfo.countryCode = userInfo.countryCode;
        loginInfo.areaCode = userInfo.areaCode;
        loginInfo.passWord = userInfo.password;
        loginInfo.userName = userInfo.username;
        loginInfo.authName = userInfo.authname;
        // The three boolean flags are stored by the stack as 1 or 0, which is the form the getters
        // below turn back into booleans.
        cfgInfo.remPass = loginCfg.isRememberPassword ? 1 : 0;
        cfgInfo.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        cfgInfo.verified = loginCfg.isVerified ? 1 : 0;

        if (loginObjId > 0) {
            UspLogin.objFree(loginObjId);
        }

        loginObjId = UspLogin.objAlloc(instance, 0);
        SysApi.NetUtils.netConnect(mContext, false);
        SciLogin.loginSetPara(loginInfo, cfgInfo);
        UspMessage msg = new UspMessage(instance, 50,
                0, loginObjId, 0);
        msg.addUint(1, loginCfg.isAutoLogin ? 1 : 0);
        // Field 2 reads the verify state from the stack after loginSetPara has stored cfgInfo, not
        // straight from loginCfg.
        msg.addUint(2, SciLogin.getVerify() ? 1 : 0);
        msg.send();
    }

    /**
     * Token-based login. appKey is required and may be at most 128 characters, while accessToken
     * may be null. autoLogin must not be null, because it is unboxed when the message is built.
     */
    public static void login(String appKey, String accessToken, Boolean autoLogin) {
        SciLog.d("LoginApi", "user login with app key and access token.");
        int instance = UspSys.getInitialInstanceId();

        if (appKey == null || appKey.length() > maxUserNameLength) {
            SciLog.e("LoginApi", "login failed appKey is incorrect");
            return;
        }

        if (accessToken != null && accessToken.length() > maxUserNameLength) {
            SciLog.e("LoginApi", "login failed accessToken is incorrect");
            return;
        }

        if (loginObjId > 0) {
            UspLogin.objFree(loginObjId);
        }

        loginObjId = UspLogin.objAlloc(instance, 0);
        SysApi.NetUtils.netConnect(mContext, false);
        // The login config is reset before the key and token are stored. This path sets no user
        // name or password.
        SciLogin.initLoginCfg();
        SciCfg.setAppKey(appKey);
        SciCfg.setAccessToken(accessToken);
        UspMessage msg = new UspMessage(instance, 50,
                                        0, loginObjId, 0);
        msg.addUint(1, autoLogin.booleanValue() ? 1 : 0);
        msg.send();
    }


    /**
     * Sends message 50 with trailing value 2 on the current login object. Nothing is allocated
     * here, so it relies on an earlier login having set loginObjId.
     */
    public static void pushRefreshRegister() {
        int instance = UspSys.getInitialInstanceId();
        UspMessage imsReg = new UspMessage(instance, 50,
                0, loginObjId, 2);
        imsReg.send();
    }

    /**
     * If the tips version changed the tips should be shown again.
     */
    public static boolean isNeedGoToTips(String imsi) {
        boolean isVersionChanged = ClientApi.isTipsVersionChanged();

        //if the tips version changed, save the current tips version
        if (isVersionChanged) {
            // When the tips version has changed, a fixed version string is saved as the current
            // one. The next call therefore reports no change, unless ClientApi sees another
            // change.
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }

        //get if the imsi has logined
        boolean hadLogined = false;
        // A null or empty IMSI leaves hadLogined false, so the method returns true.
        if (imsi != null && imsi.length() > 0) {
            if (null != mContext) {
                SharedPreferences settings = mContext.getSharedPreferences("setting_config", 0);
                // The key is the encrypted IMSI, matching what setImsiLoginStatus writes;
                // changing either side breaks the lookup.
                hadLogined = settings.getBoolean(SciSys.encryptData(imsi), false);
            } else {
                SciLog.d("LoginApi", "hadLogined() faled, mContext = null");
                hadLogined = false;
            }
        }
        // Returns true if this IMSI has never logged in or if the tips version changed. It returns
        // false only for an IMSI that has logged in while the version stays the same.
        return !hadLogined || isVersionChanged;
    }

    /**
     * Does anything only in auto-create-account mode. It then marks the SIM's IMSI as logged in
     * and stores remember-password, auto-login and verified all as true.
     */
    public static void saveLoginSuccessInfo() {
        boolean autoMode = ClientApi.isAutoCreateAccount();
        if (autoMode) {
            String imsi = getImsiFromSim();
            setImsiLoginStatus(imsi, true);
            LoginCfg loginCfg = new LoginCfg();
            loginCfg.isAutoLogin = true;
            loginCfg.isRememberPassword = true;
            loginCfg.isVerified = true;
            LoginApi.setCurrentUserLoginCfg(loginCfg);

            SciLog.d("LoginApi", "saveLoginSuccessInfo() end.");
        }
    }

    /**
     * After this, isNeedGoToTips returns true for the SIM's IMSI, because its flag is stored as
     * false.
     */
    public static void clearUserCfg() {
        SciCfg.clearCfgFilesForUser();
        String imsi = getImsiFromSim();
        setImsiLoginStatus(imsi, false);
        SciLog.d("LoginApi", "clearUserCfg() end.");
    }

    /**
     * Does nothing beyond a log line when initialApi has not run.
     */
    private static void setImsiLoginStatus(String imsi, boolean isLoginSuccess) {
        if (null != mContext) {
            SharedPreferences settings = mContext.getSharedPreferences("setting_config", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(SciSys.encryptData(imsi), isLoginSuccess);
            // commit writes synchronously, so a following isNeedGoToTips call sees the new value.
            editor.commit();
        } else {
            SciLog.d("LoginApi", "setImsiLoginStatus() faled, mContext = null");
        }
    }

    /**
     * Clears the stored verified flag before sending message 50 with trailing value 1 on the
     * current login object. The object is not freed here; the next login frees it.
     */
    public static void logout() {
        SciLog.d("LoginApi", "user logout");
        int instance = UspSys.getInitialInstanceId();
        SciCfgLogin loginCfg = SciCfg.getSciLoginCfg();
        loginCfg.verified = 0;
        SciCfg.setSciLoginCfg(loginCfg);
        UspMessage msg = new UspMessage(instance, 50,
                0, loginObjId, 1);
        msg.send();
    }

    public static int delUser(String cntryCd) {
        return SciLogin.delUser(cntryCd);
    }

    /**
     * Returns null when the stack has no last user. The password is copied only when that user's
     * remember-password flag is set; otherwise it stays null.
     */
    public static UserInfo getLastUserInfo() {
        UserInfo ret = null;
        SciLoginUserInfo sciUserInfo = SciLogin.getLastUserInfo();
        if (null == sciUserInfo) {
            return ret;
        }
        ret = new UserInfo();
        ret.countryCode = sciUserInfo.countryCode;
        ret.areaCode = sciUserInfo.areaCode;
        ret.username = sciUserInfo.userName;
        ret.authname = sciUserInfo.authName;
        LoginCfg sciLoginCfg = getLastUserLoginCfg();
        if(null != sciLoginCfg && sciLoginCfg.isRememberPassword) {
            ret.password = sciUserInfo.passWord;
        }
        SciLog.d("LoginApi", "getLastUserInfo userInfo.username:" + ret.username);
        return ret;
    }

    /**
     * Each flag is true only when the stack value is exactly 1; any other value reads as false.
     */
    public static LoginCfg getLastUserLoginCfg() {
        LoginCfg ret = null;
        SciCfgLogin sciLoginCfg = SciLogin.getLastUserLoginCfg();
        if (null == sciLoginCfg) {
            return ret;
        }
        ret = new LoginCfg();
        ret.isRememberPassword = (sciLoginCfg.remPass == 1);
        ret.isAutoLogin = (sciLoginCfg.autoLogin == 1);
        ret.isVerified = (sciLoginCfg.verified == 1);
        return ret;
    }

    public static boolean isLastUserVerified() {
        boolean ret = false;
        SciCfgLogin sciLoginCfg = SciLogin.getLastUserLoginCfg();
        if (null == sciLoginCfg) {
            return ret;
        }
        ret = (sciLoginCfg.verified == 1);
        return ret;
    }

    public static String[] getAllUsers() {
        return SciLogin.getAllUser();
    }

    /**
     * A null or empty name returns null without asking the stack. As in getLastUserInfo, the
     * password is filled only when remember-password is set for that user.
     */
    public static UserInfo getUserInfo(String username) {

        if (TextUtils.isEmpty(username)) {
            return null;
        }

        SciLoginUserInfo loginInfo = SciLogin.getUserInfo(username);
        if (null == loginInfo) {
            return null;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = loginInfo.countryCode;
        userInfo.areaCode = loginInfo.areaCode;
        userInfo.username = loginInfo.userName;
        userInfo.authname = loginInfo.authName;

        LoginCfg loginCfg = getUserLoginCfg(username);
        if (null != loginCfg && loginCfg.isRememberPassword) {
            userInfo.password = loginInfo.passWord;
        }
        return userInfo;
    }

    /**
     * Unlike getUserInfo, this copies the password whether or not remember-password is set.
     */
    public static UserInfo getCurUserInfo() {
        SciLoginUserInfo loginInfo = SciCfg.getCurUserInfo();
        if (null == loginInfo) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = loginInfo.countryCode;
        userInfo.areaCode = loginInfo.areaCode;
        userInfo.username = loginInfo.userName;
        userInfo.authname = loginInfo.authName;
        userInfo.password = loginInfo.passWord;
        return userInfo;
    }

    public static LoginCfg getUserLoginCfg(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }

        SciCfgLogin loginCfg = SciLogin.getUserLoginCfg(username);
        if (null == loginCfg) {
            return null;
        }
        LoginCfg ret = new LoginCfg();
        ret.isRememberPassword = (loginCfg.remPass == 1);
        ret.isAutoLogin = (loginCfg.autoLogin == 1);
        ret.isVerified = (loginCfg.verified == 1);

        return ret;
    }

    public static boolean isImsConnected() {
        SciLog.d("LoginApi", "server login status: " + SciSys.getServerLoginStatus());
        // The status is read twice, once for the log and once for the result, and only the value 1
        // counts as connected.
        return 1 == SciSys.getServerLoginStatus();
    }

    /**
     * Returns null when there is no context, no telephony service or an empty subscriber id. Only
     * the encrypted form is written to the log.
     */
    public static String getImsiFromSim() {
        if (null == mContext) {
            return null;
        }

        String imsi = null;
        TelephonyManager telephonyManager =
            (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            imsi = telephonyManager.getSubscriberId();
        }
        if (null ==  imsi || 0 == imsi.length()) {
            SciLog.d("LoginApi", "getImsi failed");
            return null;
        } else {
            SciLog.d("LoginApi", "getImsi success, imsi is " + SciSys.encryptData(imsi));
        }

        return imsi;
    }

    /**
     * Stops at the first failure and returns 1. A failed token step leaves the new app key in
     * place.
     */
    public static int setOauthInfo(String appkey, String token) {
        int result = SciCfg.setAppKey(appkey);
        if (result != 0) {
            SciLog.e("SA", "setOauthInfo: set application key failed");
            return 1;
        }
        result = SciCfg.setAccessToken(token);
        if (result != 0) {
            SciLog.e("SA", "setOauthInfo: set application access token failed");
            return 1;
        }
        return 0;
    }

    /**
     * Collects the values used by a config-mode login. When "key_is_main_device" is false, the
     * IMSI is dropped, so IMSI, MCC and MNC are stored as null or empty and no configuration
     * server is derived.
     */
    private static void setDeviceInfo(Context context) {
        TelephonyManager telephonyManager =
             (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        String imei = telephonyManager.getDeviceId();
        boolean mainDevice = true;
        if (null != context) {
            SharedPreferences settings = context.getSharedPreferences("setting_config", 0);
            mainDevice = settings.getBoolean("key_is_main_device", true);
        }

        if (!mainDevice) {
            imsi = null;
        }
        SciCfg.setImsi(imsi);
        SciCfg.setImei(imei);

        // The device type is fixed to "Tablet", whatever the hardware.
        String devType = "Tablet";
        SciCfg.setDevType(devType);

        // Spaces are removed before truncation. "Model A 12 Plus" becomes "ModelA12Plus" and is
        // then cut to "ModelA12Pl"; the vendor "Acme Corp" becomes "Acme".
        String terminalModel = Build.MODEL;
        terminalModel = terminalModel.replace(" ", "");
        if (terminalModel.length() > 10) {
            terminalModel = terminalModel.substring(0, 10);
        }

        String terminalVendor = Build.MANUFACTURER;
        terminalVendor = terminalVendor.replace(" ", "");
        if (terminalVendor.length() > 4) {
            terminalVendor = terminalVendor.substring(0, 4);
        }

        SciCfg.setTerminalVendor(terminalVendor);
        SciCfg.setTerminalModel(terminalModel);
        String terminalSWVersion = Build.VERSION.RELEASE;
        SciCfg.setTerminalSWVer(terminalSWVersion);
        SciLog.d("LoginApi", "setClientVersion = " + clientVersion);
        SciCfg.setClientVersion(clientVersion);

        String language = Locale.getDefault().getLanguage();
        if (null != language) {
            SciCfg.setDmLanguage(language);
        }

        // Empty strings, not null, so setMCC and setMNC receive "" when no usable IMSI is present.
        String mcc = "";
        String mnc = "";
        // countries whose MNC has three digits
        String[] countryList = new String[] {
            "302", // Canada
            "310", // USA
            "311", // USA
            "316", // USA
            "338", // Jamaica
            "346", // Cayman Islands
            "722", // Argentina
            "732", // Colombia
        };
        // Needs more than 6 characters. The MCC is the first 3 digits and the MNC normally the
        // next 2, so "234150..." gives 234 and 15. MCCs in the list take 3 digits, so "310260..."
        // gives 310 and 260.
        if (imsi != null && imsi.length() > 6) {
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);
            for (String mcc3 : countryList) {
                SciLog.d("LoginApi", "setDeviceInfo: special country:" + mcc3);
                if (mcc3.equals(mcc)) {
                    mnc = imsi.substring(3, 6);
                    break;
                }
            }
        }

        SciCfg.setMCC(mcc);
        SciCfg.setMNC(mnc);

        // The configuration server name is derived only when none is stored yet, or the stored one
        // is empty or a single space. A 2-digit MNC is padded to three: MCC "234" with MNC "15"
        // gives "config.rcs.mnc015.mcc234.pub.3gppnetwork.org". Without an MNC from the IMSI
        // nothing is stored, so a later call with a SIM still derives it.
        String configServer = SciLogin.getCfgValue(1, Integer.MAX_VALUE);
        if ((" ".equals(configServer) || configServer == null || configServer.length() == 0) && mnc.length() > 0) {
            if (mnc.length() == 2) {
                SciLogin.setCfgValue(1,
                                     Integer.MAX_VALUE,
                                     "config.rcs.mnc0" + mnc
                                     + ".mcc" + mcc
                                     + ".pub.3gppnetwork.org");
            } else {
                SciLogin.setCfgValue(1,
                                     Integer.MAX_VALUE,
                                     "config.rcs.mnc" + mnc
                                     + ".mcc" + mcc
                                     + ".pub.3gppnetwork.org");
            }
        }
    }

    /**
     * Like setDeviceInfo, but null arguments leave the stored IMSI and IMEI unchanged instead of
     * clearing them. It sets no device type, client version, language or configuration server.
     */
    public static void setSelfOpenAccountInfo(String imsi, String imei) {
        String terminalModel = Build.MODEL;
        terminalModel = terminalModel.replace(" ", "");
        if (terminalModel.length() > 10) {
            terminalModel = terminalModel.substring(0, 10);
        }
        String terminalVendor = Build.MANUFACTURER;
        terminalVendor = terminalVendor.replace(" ", "");
        if (terminalVendor.length() > 4) {
            terminalVendor = terminalVendor.substring(0, 4);
        }
        if(imsi != null) {
            SciCfg.setImsi(imsi);
        }
        if(imei != null){
            SciCfg.setImei(imei);
        }
        SciCfg.setTerminalVendor(terminalVendor);
        SciCfg.setTerminalModel(terminalModel);
        String terminalSWVersion = Build.VERSION.RELEASE;
        SciCfg.setTerminalSWVer(terminalSWVersion);
        String mcc = null;
        String mnc = null;
        String[] countryList = new String[] {
            "302", "310", "311", "316", "338", "346", "722", "732"
        };
        if (imsi != null && imsi.length() > 6) {
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);
            for (String mcc3 : countryList) {
                SciLog.d("LoginApi", "setSelfOpenAccountInfo: special country:" + mcc3);
                if (mcc3.equals(mcc)) {
                    mnc = imsi.substring(3, 6);
                    break;
                }
            }
        }
        // With an IMSI of 6 characters or fewer, both values stay null and the stored MCC and MNC
        // are left as they were.
        if (mcc != null) {
            SciCfg.setMCC(mcc);
        }
        if (mnc != null) {
            // The MNC is padded to three digits before it is stored, so "15" is saved as "015".
            // setDeviceInfo stores the two-digit form and pads only inside the server name.
            if (mnc.length() == 2) {
                mnc = "0" + mnc;
            }
            SciCfg.setMNC(mnc);
        }
    }

    /**
     * Consulted only by the config-mode branch of login(UserInfo, LoginCfg).
     */
    public static boolean isRestartConfigValidity() {
        return restartConfigValid;
    }

    public static void setRestartConfigValidity(boolean validity) {
        restartConfigValid = validity;
    }

    /**
     * Must be called before a config-mode login for the version to reach SciCfg; setDeviceInfo
     * reads it at that point.
     */
    public static void setClientVersion(String version) {
        clientVersion = version;
    }

    public static int initLastUserInfo() {
        return SciLogin.initLastUserInfo();
    }
}
