/*
 * Single-method interface: load takes no argument and returns an int.
 */
package com.huawei.rcs.system;

public interface StgHelper {
    int load();
}
