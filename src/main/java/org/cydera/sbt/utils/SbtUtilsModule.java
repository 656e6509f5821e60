/*
 * Native module that React knows as "SbtUtils" and that lets any Java code send log entries to
 * JavaScript as "jslog" events. The constructor stores the new instance in a static field. The
 * static jsLog overloads use that instance to emit through the device event emitter, and calls
 * made before any instance exists are dropped silently.
 */
package org.cydera.sbt.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class SbtUtilsModule extends ReactContextBaseJavaModule {
    /**
     * Holds the most recently constructed module; a later construction replaces it.
     */
    private static SbtUtilsModule mInstance;
    private ReactApplicationContext mainReactContext;

   @Override
    public Map<String,Object> getConstants() {
        return new HashMap<>();
    }

    public static void jsLog(String tag, String value) {
        if (mInstance != null) {
            WritableMap params = Arguments.createMap();
            params.putString("tag", tag);
            params.putString("value", value);
            mInstance.dispatchEvent("jslog", params);
        }
    }

    public static void jsLog(String tag, WritableMap value) {
        if (mInstance != null) {
            WritableMap params = Arguments.createMap();
            params.putString("tag", tag);
            // The caller's map is nested under "value" here, where the other overload puts a plain
            // string.
            params.putMap("value", value);
            mInstance.dispatchEvent("jslog", params);
        }
    }

    public SbtUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mInstance = this;
        mainReactContext = reactContext;
    }

    private void dispatchEvent(String eventName, WritableMap params) {
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Wraps a plain string under the key "data" and then emits it like any other event.
     */
    private void dispatchEvent(String eventName, String notification) {
        WritableMap params = Arguments.createMap();
        params.putString("data", notification);
        dispatchEvent(eventName, params);
    }

    @Override
    public String getName() {
        return "SbtUtils";
    }
}
