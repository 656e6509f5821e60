/*
 * Takes an authority string and discards it; nothing is stored or registered.
 */
package com.huawei.rcs.call;

/**
 * Authority holder of the rich address book; this build has no address book provider.
 */
public class RichAddressBookProvider {
    public static void setAuthority(String auth) {
    }
}
