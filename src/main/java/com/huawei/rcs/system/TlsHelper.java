/*
 * Same shape as StgHelper: one no-argument load method returning an int.
 */
package com.huawei.rcs.system;

public interface TlsHelper {
    int load();
}
