/* Stand-in for the RCS native engine's UspSysInterface (com.huawei.sci/usp JNI layer). */
package com.huawei.usp;

public interface UspSysInterface {
    int sendMessage(int what, Object obj);
    void loadThirdLibrary();
    String getLibPath();
    String getLibIgnore();
}
