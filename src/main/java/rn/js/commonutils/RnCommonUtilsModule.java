/*
 * Native module registered with JavaScript as "RnCommonUtils", backed by a private
 * shared-preferences file. It stores a serial string that is exported as a constant, measures file
 * sizes, and sends "jslog" events back to JavaScript. The constructor records the latest instance
 * in a static field so the static jsLog helpers can send events from any code.
 */
package rn.js.commonutils;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rn.js.RnMap;
import rn.js.templates.RnModule;

public class RnCommonUtilsModule extends RnModule {

    /**
     * Overwritten by each construction, so it always refers to the newest module.
     */
    protected static RnCommonUtilsModule mInstance = null;

    public RnCommonUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mInstance = this;
    }

    @Override
    public String getName() {
        return "RnCommonUtils";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Uses the same preference file and key that setSyncStorageSerial writes; when nothing has
        // been saved yet, the fixed JSON string is returned instead.
        constants.put("syncStorageSerial", getReactApplicationContext().getSharedPreferences("RnCommonUtils", Context.MODE_PRIVATE)
                .getString("syncStorageSerial", "{\"key1\":{\"v\":\"value1\",\"t\":0}}"));
        return constants;
    }

    @ReactMethod
    public void setSyncStorageSerial(String serial, Promise promise) {
        // apply() writes asynchronously, so the promise resolves before the value is on disk.
        getReactApplicationContext().getSharedPreferences("RnCommonUtils", Context.MODE_PRIVATE).edit().putString("syncStorageSerial", serial).apply();
        promise.resolve(null);
    }

    @ReactMethod
    public void loopback(String tag) {
        jsLog(tag, String.valueOf(System.currentTimeMillis()));
    }

    @ReactMethod
    public void crashApp(String message) {
        throw new RuntimeException(message);
    }

    @Override
    protected List<String> supportedEvents() {
        return Collections.singletonList("jslog");
    }

    // Resolves with the file size in kilobytes.
    @ReactMethod
    public void getFileSize(String filePath, Promise promise) {
        try {
            final File f = new File(filePath);
            // Integer division truncates, so 1536 bytes resolves to 1; a missing file has length 0
            // and resolves 0 rather than rejecting.
            promise.resolve((int) (f.length() / 1024L));
        } catch (Throwable e) {
            promise.reject(e);
        }
    }

    public static void jsLog(String tag, String value) {
        // Logs are dropped silently until a module instance exists.
        if (mInstance != null) {
            mInstance.dispatchEvent("jslog", RnMap.make()
                    .put("tag", tag)
                    .put("value", value));
        }
    }

    public static void jsLog(String tag, RnMap value) {
        if (mInstance != null) {
            mInstance.dispatchEvent("jslog", RnMap.make()
                    .put("tag", tag)
                    .put("value", value));
        }
    }

}
