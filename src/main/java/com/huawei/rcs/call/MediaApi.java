/*
 * Media setup hook whose init takes a context and does nothing with it.
 */
package com.huawei.rcs.call;

import android.content.Context;

public class MediaApi {
    public static void init(Context context) {
    }
}
