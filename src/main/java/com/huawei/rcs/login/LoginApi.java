/*
 * Static wrappers for the login stack. setConfig and getConfig read and write engine settings
 * addressed by a major and minor number, and return the engine's result unchanged.
 * setCurrentUserLoginCfg copies three flags into a new engine login config.
 */
package com.huawei.rcs.login;

import android.content.Context;

import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLogin;

/**
 * Public facade of the login stack. Login and logout forward to _LoginApi; configuration items
 * are kept by the engine's login configuration.
 */
public class LoginApi {

    public static void init(Context appContext) {
        _LoginApi.initialApi(appContext);
    }

    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        _LoginApi.login(userInfo, loginCfg);
    }

    public static void logout() {
        _LoginApi.logout();
    }

    public static int setConfig(int major, int minor, String value) {
        return SciLogin.setCfgValue(major, minor, value);
    }

    public static String getConfig(int major, int minor) {
        return SciLogin.getCfgValue(major, minor);
    }

    public static void setCurrentUserLoginCfg(LoginCfg loginCfg) {
        SciCfgLogin cfg = new SciCfgLogin();
        // The engine config takes ints, so each boolean becomes 1 or 0. Example: remember password
        // on with auto login off gives remPass 1 and autoLogin 0.
        cfg.remPass = loginCfg.isRememberPassword ? 1 : 0;
        cfg.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        cfg.verified = loginCfg.isVerified ? 1 : 0;
        SciCfg.setSciLoginCfg(cfg);
    }
}
