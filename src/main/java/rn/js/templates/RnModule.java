/*
 * Base for React modules that push events to JS. A subclass overrides supportedEvents to list its
 * event names and calls dispatchEvent, which emits the name and map through the JS device event
 * emitter of this module's React context. Nothing here checks a dispatched name against
 * supportedEvents.
 */
package rn.js.templates;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collections;
import java.util.List;

import rn.js.RnMap;

/**
 * Base of the modules that send events to JS through the device event emitter.
 */
public abstract class RnModule extends ReactContextBaseJavaModule {

    public RnModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The names of the events this module sends.
     */
    protected List<String> supportedEvents() {
        return Collections.emptyList();
    }

    protected void dispatchEvent(String eventName, RnMap params) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params.toWritableMap());
    }
}
