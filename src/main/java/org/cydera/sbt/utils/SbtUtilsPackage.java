/*
 * Exposes two native modules, SbtUtilsModule then RnCommonUtilsModule, both built on each call
 * with the same React context; the package adds no view managers. Arrays.asList gives a fixed-size
 * list, so the host cannot add to it.
 */
package org.cydera.sbt.utils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rn.js.commonutils.RnCommonUtilsModule;

public class SbtUtilsPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new SbtUtilsModule(reactContext), new RnCommonUtilsModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
