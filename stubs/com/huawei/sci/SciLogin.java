/*
 * Stand-in for the RCS native engine's login settings (JNI layer): configuration items by
 * (major, minor) key and the parameters of the coming login; other members return their neutral
 * value.
 */
package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

public class SciLogin {
    private static final Map<String, String> cfgValues = new HashMap<String, String>();

    public static int setCfgValue(int major, int minor, String value) {
        cfgValues.put(major + "/" + minor, value);
        return 0;
    }

    public static String getCfgValue(int major, int minor) {
        return cfgValues.get(major + "/" + minor);
    }

    public static int loginSetPara(SciLoginUserInfo userInfo, SciCfgLogin cfg) {
        SciCfg.setCurUser(userInfo, cfg);
        return 0;
    }

    public static boolean getVerify() {
        return SciCfg.getSciLoginCfg().verified == 1;
    }
    public static int delUser(String a) {
        return 0;
    }

    public static String[] getAllUser() {
        return null;
    }


    public static SciLoginUserInfo getLastUserInfo() {
        return null;
    }

    public static SciCfgLogin getLastUserLoginCfg() {
        return null;
    }

    public static SciLoginUserInfo getUserInfo(String a) {
        return null;
    }

    public static SciCfgLogin getUserLoginCfg(String a) {
        return null;
    }


    public static int initLastUserInfo() {
        return 0;
    }

    public static int initLoginCfg() {
        return 0;
    }


}
