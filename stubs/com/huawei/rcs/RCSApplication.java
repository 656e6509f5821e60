/* Stand-in for the RCS SDK's application base class: keeps the instance and brings up the login stack. */
package com.huawei.rcs;

import android.app.Application;

import com.huawei.rcs.login.LoginApi;

public class RCSApplication extends Application {
    private static RCSApplication instance;

    public static RCSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginApi.init(this);
    }
}
