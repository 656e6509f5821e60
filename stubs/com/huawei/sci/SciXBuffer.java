/* Stand-in for the RCS native engine class SciXBuffer (JNI layer, no native code here). */
package com.huawei.sci;

/**
 * No buffer is ever made: XBufCreate returns handle 0, and adds and deletes return 0. The field
 * getters return 0 or null, ignoring the default passed in.
 */
public class SciXBuffer {
    public static int XBufAddInt(long a, int b, int c) {
        return 0;
    }

    public static int XBufAddStr(long a, int b, String c) {
        return 0;
    }

    public static int XBufAddUInt(long a, int b, long c) {
        return 0;
    }

    public static long XBufCreate(String a) {
        return 0;
    }

    public static int XBufDelete(long a) {
        return 0;
    }

    public static long XBufGetFiledIntX(long a, int b, int c, int d) {
        return 0;
    }

    public static long XBufGetFiledLongX(long a, int b, int c, long d) {
        return 0;
    }

    public static String XBufGetFiledStrX(long a, int b, int c, String d) {
        return null;
    }

    public static int XBufAddLong(long a, int b, long c) {
        return 0;
    }

    public static int XBufAddBool(long a, int b, boolean c) {
        return 0;
    }

    public static int XBufAddStrWithLen(long a, int b, String c, int d) {
        return 0;
    }
}
