/*
 * Native module that lets JavaScript clear the current signature view or ask for its contents.
 * getData returns nothing directly. It emits an "SBRSignatureData" event with a Base64 PNG under
 * "data" and the stroke records under "points". The view is found through a static weak reference
 * that SBRSignatureManager sets each time it creates a view.
 */
package org.cydera.sbtconnect.SBRSignature;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;

public class SBRSignatureModule extends ReactContextBaseJavaModule {

    /**
     * Starts out empty, so calls made before any view exists see null and do nothing.
     */
    static WeakReference<SBRSignatureView> sSignatureView = new WeakReference<>(null);

    private ReactApplicationContext mainReactContext;

    public SBRSignatureModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mainReactContext = reactContext;
    }

    @ReactMethod
    public void clear() {
        if (sSignatureView.get() != null) {
            sSignatureView.get().clearPath();
        }
    }

    @ReactMethod
    public void getData() {
        if (sSignatureView.get() != null) {
            SBRSignatureView view = sSignatureView.get();
            String data = view.getSignature();
            WritableArray points = view.getPoints();
            sendData(data, points);
        } else {
            // With no live view the event still fires, with an empty string and an empty array, so
            // each getData call gets a reply.
            sendData("", Arguments.createArray());
        }
    }

    private void sendData(String data, WritableArray points) {
        WritableMap event = Arguments.createMap();
        event.putString("data", data);
        event.putArray("points", points);
        mainReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("SBRSignatureData", event);
    }

    @Override
    public String getName() {
        return "SBRSignatureModule";
    }
}
