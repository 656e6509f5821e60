/*
 * Broadcast receiver that turns a connectivity change into a connect or disconnect call on
 * SysApi.NetUtils, with Ethernet state taking priority over the active network.
 */
package com.huawei.rcs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final static String TAG = "com.huawei.rcs.login.a";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();

        // When Ethernet is in use but not connected, a disconnect is reported even if another
        // network is active. Otherwise an available active network reports a connect, and a null
        // or unavailable one reports a disconnect.
        if (SysApi.NetUtils.isUseEthernet() && !SysApi.NetUtils.isEtherNetConnected(context)) {
            SciLog.d(TAG, "Ethernet network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        } else if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            SciLog.d(TAG, "network connection change to available");
            SysApi.NetUtils.netConnect(context, true);
        } else {
            SciLog.d(TAG, "network connection change to unavailable");
            SysApi.NetUtils.notifyNetDisconnect(context);
        }
    }
}
