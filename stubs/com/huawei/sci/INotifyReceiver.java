/* Stand-in for the RCS native engine's INotifyReceiver (com.huawei.sci/usp JNI layer). */
package com.huawei.sci;

public interface INotifyReceiver {
    void onReceive(int buf);
}
