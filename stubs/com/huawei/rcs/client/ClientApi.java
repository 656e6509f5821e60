/* Stand-in for the RCS SDK's client settings: no auto-created account, tips version unchanged. */
package com.huawei.rcs.client;

public class ClientApi {
    public static boolean isAutoCreateAccount() {
        return false;
    }

    public static boolean isTipsVersionChanged() {
        return false;
    }

    public static void saveCurTipVersion(String version) {
    }
}
