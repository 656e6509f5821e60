// Stand-in for the React Native host (no JavaScript engine): builds the React context with every package's native modules
// and view managers, and dispatches the calls the JavaScript side would make: a module and method by
// name (the @ReactMethod, private ones too), JSON values turned into the parameter types, and a
// recording Callback or Promise for each such parameter.
package com.facebook.react;

import android.app.Application;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsMainModuleName) {
        mApplication = application;
        mPackages = packages;
        mJSMainModuleName = jsMainModuleName;
    }

    public void createReactContext() {
        if (mContext != null) {
            return;
        }
        // Modules are built at once on the calling thread and no JavaScript bundle is loaded,
        // whereas React Native builds its context in the background.
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                mModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
        mContext = context;
        Log.d("ReactInstanceManager", "context of " + mJSMainModuleName + " with modules " + mModules.keySet());
    }

    public ReactContext getCurrentReactContext() {
        return mContext;
    }

    public Map<String, NativeModule> getModules() {
        return mModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /** Creates a view the way the UI manager would for a component of this name. */
    public View createView(String name) {
        return mViewManagers.get(name).createView(new ThemedReactContext(mContext.getCurrentActivity() != null ? mContext.getCurrentActivity() : mContext));
    }

    /** What a bridge call gave back: each Callback invocation, and the Promise's outcome. */
    public static class Reply {
        public final List<Object[]> callbacks = new ArrayList<>();
        public boolean resolved;
        public Object value;
        public Throwable rejected;
    }

    /** Calls Module.method as the JavaScript side does; args are JSON values (String, Number, Boolean, JSONObject, null). */
    public Reply call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        Method method = null;
        for (Class<?> type = module.getClass(); method == null && type != null; type = type.getSuperclass()) {
            for (Method candidate : type.getDeclaredMethods()) {
                if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
                    method = candidate;
                }
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName);
        }
        method.setAccessible(true);
        final Reply reply = new Reply();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                // Every invocation is recorded, so a second call of the same callback shows up
                // here, whereas React Native allows one invocation per callback and throws on the
                // second.
                values[i] = (Callback) callbackArgs -> reply.callbacks.add(callbackArgs);
            } else if (types[i] == Promise.class) {
                values[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        reply.resolved = true;
                        reply.value = value;
                    }

                    @Override
                    public void reject(Throwable throwable) {
                        reply.rejected = throwable;
                    }
                };
            } else {
                // Missing arguments become null and extra ones are dropped, whereas React Native
                // rejects a call whose argument count differs from the method's.
                values[i] = convert(next < args.length ? args[next++] : null, types[i]);
            }
        }
        try {
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        return reply;
    }

    /** A JSON value as a parameter of the given type, as the bridge hands it to a native method. */
    public static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value;
        } else if (type == ReadableMap.class) {
            return value instanceof JSONObject ? JavaOnlyMap.from((JSONObject) value) : value;
        }
        return type.cast(value);
    }
}
