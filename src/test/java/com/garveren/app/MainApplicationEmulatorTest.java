/*
 * Checks the debug variant's application under the debug runner. It starts the React host with the
 * SbtCaller module but never starts HuaweiCallerService. It keeps the on-screen preference true
 * while another activity is up after the main one stops. Built with DEBUG false, its onCreate must
 * throw a RuntimeException whose message mentions release.
 */
package com.garveren.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.ReactApplication;

import org.cydera.sbt.sbtcaller.huawei.HuaweiCallerService;
import org.cydera.sbt.utils.SbtPreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * DebugRunner sets DEBUG to true before the MainApplicationEmulator configured here is created.
 */
@RunWith(Start.DebugRunner.class)
@Config(application = MainApplicationEmulator.class)
public class MainApplicationEmulatorTest {

    @Test
    public void debugVariantStartsWithoutTheRcsStack() {
        MainApplicationEmulator app = (MainApplicationEmulator) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        main.pause().stop();
        assertTrue("another activity is on screen", SbtPreferenceManager.getDefaultSharedPreferences(app).getBoolean("isApplicationOnScreen", false));
        assertTrue(((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getModules().containsKey("SbtCaller"));
        // Every service intent the application started is drained, and the test fails if any of
        // them names HuaweiCallerService.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(intent.getComponent().getClassName().equals(HuaweiCallerService.class.getName()));
        }
    }

    @Test
    public void releaseSettingRefuses() throws Exception {
        // The runner's application was already created with DEBUG true, so this test builds a
        // second application by hand. It attaches a base context through the protected
        // attachBaseContext by reflection, then calls onCreate with DEBUG false.
        BuildConfig.DEBUG = false;
        MainApplicationEmulator app = new MainApplicationEmulator();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        try {
            app.onCreate();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("release"));
        }
    }
}
