/* Stand-in for the RCS native engine's SciSysCb (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

/**
 * setCallback drops its handler and returns 0, so no system event is delivered.
 */
public class SciSysCb {
    public interface Callback {
        int sciSysCbMwiComing();
        int sciSysCbServerConnected();
        int sciSysCbServerDisconnected(long arg0);
        int sciSysCbServerTempUnavailable(long serverId);
        int sciSysCbRecvNotifyMsg(String notify);
        int sciSysCbQueryIpByName(String hostName, String[] hostIp);
        boolean sysCbChkIfAppOnForeGround();
    }

    public static int setCallback(Callback cb) {
        return 0;
    }
}
