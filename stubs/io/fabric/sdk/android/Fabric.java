// Stand-in for the crash-reporting framework: logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    /**
     * Returns nothing and starts no kit, unlike Fabric's with.
     */
    public static void with(Context context, Kit... kits) {
        Log.d("Fabric", "with " + Arrays.toString(kits));
    }
}
