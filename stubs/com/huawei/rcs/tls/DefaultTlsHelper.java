/* Stand-in for the RCS SDK's TLS helper: loads nothing, answers success. */
package com.huawei.rcs.tls;

import com.huawei.rcs.system.TlsHelper;

public class DefaultTlsHelper implements TlsHelper {
    public int load() {
        return 0;
    }
}
