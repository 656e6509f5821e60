/* Stand-in for the RCS native engine's SciCfgLogin (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public class SciCfgLogin {
    public int remPass;
    public int autoLogin;
    public int verified;
}
