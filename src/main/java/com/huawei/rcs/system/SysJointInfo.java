/*
 * Read-only bundle of strings: three params and a source, phone and fix values, a nonce, an SMS
 * code, a password and an invite code each with its length, an app id, and an AES key and IV. The
 * lengths are strings too, so a caller needing a number must parse them. No code here assigns a
 * field, so a default instance returns null from every getter.
 */
package com.huawei.rcs.system;

public class SysJointInfo {
    private String Param_A;
    private String Param_B;
    private String Param_C;
    private String Param_SRC;
    private String Phone;
    private String Fix;
    private String Nonce;
    private String SmsCode;
    private String PasswdLen;
    private String Passwd;
    private String InviteCodeLen;
    private String InviteCode;
    private String AppID;
    private String AesKey;
    private String AesIv;

    public String getParam_A() {
        return Param_A;
    }

    public String getParam_B() {
        return Param_B;
    }

    public String getParam_C() {
        return Param_C;
    }

    public String getParam_SRC() {
        return Param_SRC;
    }

    public String getPhone() {
        return Phone;
    }

    public String getFix() {
        return Fix;
    }

    public String getNonce() {
        return Nonce;
    }

    public String getSmsCode() {
        return SmsCode;
    }

    public String getPasswdLen() {
        return PasswdLen;
    }

    public String getPasswd() {
        return Passwd;
    }

    public String getInviteCodeLen() {
        return InviteCodeLen;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public String getAppID() {
        return AppID;
    }

    public String getAesKey() {
        return AesKey;
    }

    public String getAesIv() {
        return AesIv;
    }
}
