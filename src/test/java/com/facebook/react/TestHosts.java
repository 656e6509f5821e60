/*
 * Builds a React instance manager over the given packages for tests and reads back the events its
 * current context emitted. start must run first, because lastEvent reads the context that start
 * creates.
 */
package com.facebook.react;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A React host over the given packages, with its context created as the host activity would. */
public class TestHosts {
    public static ReactInstanceManager start(ReactPackage... packages) {
        ReactInstanceManager manager = new ReactNativeHost(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.asList(packages);
            }
        }.getReactInstanceManager();
        // Creating the context here lets callers read modules and emitted events at once, without
        // any activity lifecycle.
        manager.createReactContext();
        return manager;
    }

    /** The data of the last event of this name, or null. */
    public static Object lastEvent(ReactInstanceManager manager, String name) {
        Object data = null;
        for (Object[] event : manager.getCurrentReactContext().getEmittedEvents()) {
            // Each event is a pair whose slot 0 is the name and slot 1 the data. Later matches
            // overwrite earlier ones, so the last emission of that name wins, and the result is
            // null when none matched.
            if (event[0].equals(name)) {
                data = event[1];
            }
        }
        return data;
    }
}
