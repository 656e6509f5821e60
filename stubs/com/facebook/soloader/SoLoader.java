// Stand-in for the React Native native-library loader: there are no native libraries to load.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
        // This stub only logs and prepares no native library loading.
        Log.d("SoLoader", "init, exopackage " + nativeExopackage);
    }
}
