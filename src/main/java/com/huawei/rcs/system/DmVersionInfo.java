/*
 * Holds a version string behind a getter only; nothing here sets it, so it reads null.
 */
package com.huawei.rcs.system;

public class DmVersionInfo {
    private String versionInfo;

    public String getVersionInfo() {
        return versionInfo;
    }
}
