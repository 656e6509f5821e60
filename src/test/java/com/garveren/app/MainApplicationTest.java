/*
 * Checks what MainApplication.onCreate sets up in a non-debug run. That covers push registration
 * against a local push server, a stored version of 1, two notification channels and tracking of
 * whether any activity is on screen. It also covers an uncaught-exception handler that passes
 * errors on to the handler it found. Class setup starts the server, clears the push SDK's
 * singletons and installs a recording default handler. Because of that order, the application
 * wraps the recording handler and whatever it forwards lands in previousHandlerGot.
 */
package com.garveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.zalmelio.android.PushController;

import org.cydera.sbt.utils.SbtPreferenceManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.push.PushServerStub;

@RunWith(Start.Runner.class)
public class MainApplicationTest {
    private static PushServerStub server;
    /**
     * The errors the application's handler passed on to the handler installed in
     * beforeTheAppStarts, in arrival order.
     */
    private static final List<Throwable> previousHandlerGot = new ArrayList<>();

    /** The push server stand-in where the manifest points, fresh push SDK singletons, and the handler the app finds. */
    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        server = new PushServerStub(PushServerStub.DEFAULT_PORT);
        server.start();
        // Each class's static INSTANCE is nulled, so getInstance builds anew for this application
        // instead of reusing an object made for another one.
        for (String name : new String[]{"PushController", "PreferencesStore", "PushNetworkApi"}) {
            java.lang.reflect.Field instance = Class.forName("com.zalmelio.android." + name).getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // This default handler is in place before the application installs its own, so it becomes
        // the handler the application forwards to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previousHandlerGot.add(e));
    }

    /**
     * The server runs for the whole class and is stopped once, after every test.
     */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void onCreateRegistersPushAndSetsUpTheApp() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Registration work arrives as started service intents. Each one is run here through a
        // real service create and startCommand, because the shadow application only records
        // started services.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(com.zalmelio.android.PushRegistrationIntentService.class, intent).create().startCommand(0, 1);
        }
        // This polls up to 100 times with a 50 ms sleep, about five seconds in all. It idles the
        // main looper between tries, so results posted from the network thread are handled.
        for (int i = 0; i < 100 && PushController.getInstance(app).getDeviceAddress() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("registered with the push server", PushController.getInstance(app).getDeviceAddress());
        assertEquals(1, SbtPreferenceManager.getDefaultSharedPreferences(app).getInt("version", 0));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("System"));
        assertNotNull(notifications.getNotificationChannel("SystemSilent"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("lifecycle callbacks", SbtPreferenceManager.getDefaultSharedPreferences(app).getBoolean("isApplicationOnScreen", false));
        // Another activity starts before the first one stops: the app stays on screen.
        Robolectric.buildActivity(Activity.class).setup();
        main.pause().stop();
        assertTrue(SbtPreferenceManager.getDefaultSharedPreferences(app).getBoolean("isApplicationOnScreen", false));

        // The crash handler: OkHttp's "closed" on its dispatcher thread is only logged.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A thread named OkHttp Dispatcher with message closed is only logged. A closed error on
        // main and an other error on the dispatcher thread both reach the previous handler, so the
        // size becomes 2 with the main-thread error first.
        handler.uncaughtException(new Thread("OkHttp Dispatcher"), new IllegalStateException("closed"));
        assertTrue(previousHandlerGot.isEmpty());
        IllegalStateException other = new IllegalStateException("closed");
        handler.uncaughtException(new Thread("main"), other);
        handler.uncaughtException(new Thread("OkHttp Dispatcher"), new IllegalStateException("other"));
        assertEquals(2, previousHandlerGot.size());
        assertSame(other, previousHandlerGot.get(0));
    }
}
