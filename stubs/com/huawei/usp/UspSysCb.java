/* Stand-in for the RCS native engine's UspSysCb (com.huawei.sci/usp JNI layer). */
package com.huawei.usp;

public interface UspSysCb {
    int onRecvMsg(UspMessage msg);
}
