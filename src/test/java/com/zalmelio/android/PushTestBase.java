/*
 * Shared setup for the push SDK tests. Before each test it starts a PushServerStub on a free port
 * and writes the server's URL into the app's manifest metadata. It also clears the INSTANCE fields
 * of PushController, PreferencesStore and PushNetworkApi, so the next getInstance builds them
 * against that server. runServices runs started SDK services one at a time on the test thread, and
 * deliverPushes passes the server's queued data messages to PushFcmIntentService. register chains
 * init with both. Answer and await let tests wait for callbacks from other threads by idling the
 * main looper.
 */
package com.zalmelio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.push.PushServerStub;

/** Each test gets its own server on an ephemeral port, fresh SDK singletons pointing at it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class PushTestBase {
    protected Application app;
    protected PushServerStub server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; url() then reports the one actually used.
        server = new PushServerStub(0);
        server.start();
        // Written before the singletons are cleared, so the instances built next read this URL.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.zalmelio.android.server_url", server.url());
        for (Class<?> c : new Class<?>[]{PushController.class, PreferencesStore.class, PushNetworkApi.class}) {
            // getDeclaredField finds the field whatever its access modifier; a class without
            // INSTANCE throws NoSuchFieldException and fails the setup.
            java.lang.reflect.Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            // The target is null because the field is static.
            f.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the SDK services the code started, as the system would, until none is left. */
    protected void runServices() {
        Intent intent;
        // A handled intent may start further services, so the loop goes on until the queue is
        // empty; each service runs synchronously through onHandleIntent and not on a worker
        // thread.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // Intents for any other service are taken off the queue and dropped.
            if (name.equals(PushRegistrationIntentService.class.getName())) {
                Robolectric.buildService(PushRegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(PushServerIntentService.class.getName())) {
                Robolectric.buildService(PushServerIntentService.class, intent).create().get().onHandleIntent(intent);
            }
        }
        // Delivers broadcasts and main-thread callbacks that the services posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the server's data messages for this installation to the SDK's messaging service. */
    protected int deliverPushes() {
        int count = 0;
        // Only pushes addressed to this installation's current FCM token are taken.
        for (Map<String, String> data : server.takePushes(FirebaseInstanceId.getInstance().getToken())) {
            Robolectric.buildService(PushFcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
            count++;
        }
        // Received messages may start services; running them here means the pushes' effects are
        // complete when this method returns.
        runServices();
        return count;
    }

    /** init(), the registration, and the push channel confirmation it pushes. */
    protected PushController register() {
        PushController controller = PushController.getInstance(app);
        controller.init();
        runServices();
        // Delivered here so that later deliverPushes calls in a test count only pushes caused by
        // that test.
        deliverPushes();
        return controller;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep, so about 5 seconds before the final check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more, so a condition that never became true fails here.
        assertTrue(done.getAsBoolean());
    }

    /** Collects one async answer. */
    protected static class Answer<T, E> implements RequestCallback<T, E> {
        /**
         * volatile because callbacks may set done on another thread while await reads it; result
         * and error are written before done, so they are visible once done is seen true.
         */
        volatile boolean done;
        T result;
        E error;

        @Override
        public void onResult(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(E error) {
            this.error = error;
            done = true;
        }

        /**
         * Returns this so a test can chain await().result or await().error.
         */
        Answer<T, E> await() throws InterruptedException {
            PushTestBase.await(() -> done);
            return this;
        }
    }
}
