/* Stand-in for the RCS SDK's socket settings (no-op). */
package com.huawei.rcs.caassys;

public class CaasSockCfg {
    public static int setUint(int key, int value) {
        return 0;
    }
}
