/* Stand-in for the RCS native engine class SciUplog (JNI layer, no native code here). */
package com.huawei.sci;

/**
 * Only getNonAuthUploadUrl fills an output: it writes an https URL built from address and port
 * into url[0]. The other methods return 0.
 */
public class SciUplog {
    public static int fixupXLogFile(String a, String b) {
        return 0;
    }

    public static int getFlushLog() {
        return 0;
    }

    public static int getNonAuthUploadUrl(String address, long port, String[] url) {
        url[0] = "https://" + address + ":" + port + "/log/";
        return 0;
    }

    public static int getUrl(String[] a) {
        return 0;
    }

    public static int nonAuthUpload(String a, String b) {
        return 0;
    }

    public static int result(int a) {
        return 0;
    }

    public static int setLogFileCount(int a) {
        return 0;
    }

    public static int setLogNtyErrCode(boolean a) {
        return 0;
    }

    public static int setLogQoeEnable(boolean a) {
        return 0;
    }

    public static int upload(String a, String b) {
        return 0;
    }
}
