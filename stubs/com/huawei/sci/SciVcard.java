/* Stand-in for the RCS native engine class SciVcard (JNI layer, no native code here). */
package com.huawei.sci;

public class SciVcard {
    public static int delete(long a) {
        return 0;
    }

    public static String getInfo(long a, int b, String c) {
        return null;
    }

    public static int loadFile(long[] a, String b) {
        return 0;
    }
}
