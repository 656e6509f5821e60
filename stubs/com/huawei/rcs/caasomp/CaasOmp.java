/* Stand-in for the RCS SDK's operations-management module (no-op). */
package com.huawei.rcs.caasomp;

public class CaasOmp {
    public static int init() {
        return 0;
    }
}
