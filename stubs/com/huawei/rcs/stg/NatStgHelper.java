/* Stand-in for the RCS SDK's NAT traversal helper: loads nothing, answers success. */
package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;

public class NatStgHelper implements StgHelper {
    public int load() {
        return 0;
    }
}
