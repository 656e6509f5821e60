/* Stand-in for the RCS SDK's operations-management settings (no-op). */
package com.huawei.rcs.caasomp;

public class CaasOmpCfg {
    public static int setString(int key, String value) {
        return 0;
    }

    public static int setUint(int key, int value) {
        return 0;
    }
}
