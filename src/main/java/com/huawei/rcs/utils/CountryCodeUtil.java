/*
 * Number-prefix settings whose two setters ignore every argument and always return 0.
 */
package com.huawei.rcs.utils;

public class CountryCodeUtil {
    public static int setAddNumberPrefixSwitch(boolean isEnable) {
        return 0;
    }

    public static int setAddNumberPrefixParam(String countryCode, String trunkPrefix, int maxLen,
        String[] prefixes) {
        return 0;
    }
}
