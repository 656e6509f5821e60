/*
 * Starts the whole app for each caller test and stops it afterwards. startApp brings up the VoIP
 * stub server on a free loopback port and points the melbevex.server property at it. It then sets
 * up MainActivity and passes the started CallerService intents to one kept ServiceController, and
 * waits for the service to report Connected. Robolectric does not run started services itself, so
 * deliver() must keep passing intents along and idling the main looper; await() does this on every
 * poll. stopApp ends any call, closes the connection, then destroys the service, the activity and
 * the server.
 */
package org.cydera.sbt.sbtcaller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.dalnoria.melbevex.MelbeVexClient;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.garveren.app.MainActivity;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.NetworkSide;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cydera.sbt.sbtcaller.data.SbtConnectionStatus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.voip.VoipServer;

/**
 * The app as it runs: MainActivity over MainApplication's packages, the VoIP server on loopback,
 * and one CallerService fed with every intent started for it.
 */
public abstract class CallerTestBase {
    /**
     * The application Robolectric runs. Its shadow supplies started services and permission
     * grants.
     */
    protected Application app;
    protected ActivityController<MainActivity> activity;
    protected ReactInstanceManager host;
    /**
     * Null until deliver() meets the first CallerService intent, and reused after that, so the
     * service keeps its state for the whole test.
     */
    protected ServiceController<CallerService> service;
    protected VoipServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new VoipServer(Paths.get("stubs/voip-users.txt"));
        // Port 0 lets the server pick a free port, and getPort() reads back the port it chose.
        server.start(0);
        // The property must be set before the activity is set up, so that the client connects to
        // this server.
        System.setProperty("melbevex.server", "127.0.0.1:" + server.getPort());
        // Registers media info for the default ringtone URI so that a MediaPlayer on it can be
        // used under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        // Passes along the intents that activity setup started. This creates the service, which
        // connection() needs in the await below.
        deliver();
        await(() -> connection() == SbtConnectionStatus.Connected);
    }

    @After
    public void stopApp() throws Exception {
        // Repeats the remote hang-up while it returns true, idling in between, so no call is left
        // open when the connection closes.
        while (NetworkSide.remoteHangup(0)) {
            idle();
        }
        // The connection is closed only if it is still up, and the test waits until the service
        // reports NotConnected.
        if (connection() != SbtConnectionStatus.NotConnected) {
            MelbeVexClient.instance().closeConnection();
            await(() -> connection() == SbtConnectionStatus.NotConnected);
        }
        // Assumes startApp reached the point where the service was created.
        service.destroy();
        activity.pause().stop().destroy();
        SysApi.KeepAlive.stopKeepAlive(app);
        server.stop();
        System.clearProperty("melbevex.server");
    }

    protected SbtConnectionStatus connection() {
        return service.get().getCurrentState().getConnectionInfo().getConnectionStatus();
    }

    /** Runs every CallerService intent started so far through the kept service, then the looper. */
    protected void deliver() {
        // Drains the queue of started services. Intents for other services are taken off the queue
        // and dropped.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (!i.getComponent().getClassName().equals(CallerService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(CallerService.class, i).create();
            }
            // Calls onStartCommand with flags 0 and startId 1 for each intent, in the order the
            // intents were started.
            service.withIntent(i).startCommand(0, 1);
        }
        idle();
    }

    /** A call from the JS side, then what it made happen. */
    protected ReactInstanceManager.Reply call(String method, Object... args) throws Exception {
        ReactInstanceManager.Reply reply = host.call("SbtCaller", method, args);
        deliver();
        return reply;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, calling deliver() each round so the service keeps
        // getting work. On timeout it fails with the last sbtCallerUpdate payload.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; last state " + TestHosts.lastEvent(host, "sbtCallerUpdate"));
            }
            Thread.sleep(10);
            deliver();
        }
    }

    protected Object lastEvent(String name) {
        return TestHosts.lastEvent(host, name);
    }

    /** A value of the last sbtCallerUpdate: state("call", "status"), or state("isMute"). */
    @SuppressWarnings("unchecked")
    protected Object state(String... path) {
        // Starts from the "value" map of the last sbtCallerUpdate and follows each key in turn. A
        // key that does not lead to a map before the last step throws ClassCastException.
        Object value = ((Map<String, Object>) lastEvent("sbtCallerUpdate")).get("value");
        for (String key : path) {
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    /** Each call status JS was sent, repeats left out, e.g. [0, 2, 3, 4, 0]. */
    @SuppressWarnings("unchecked")
    protected List<Object> callStatuses() {
        List<Object> statuses = new ArrayList<>();
        // Scans every event recorded since startup, or since the emitted-events list was last
        // cleared, in order.
        for (Object[] event : host.getCurrentReactContext().getEmittedEvents()) {
            if (event[0].equals("sbtCallerUpdate")) {
                Object status = ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) event[1]).get("value")).get("call")).get("status");
                // Only status changes are kept, so a run such as 0, 0, 2, 2, 3 becomes [0, 2, 3].
                if (statuses.isEmpty() || !statuses.get(statuses.size() - 1).equals(status)) {
                    statuses.add(status);
                }
            }
        }
        return statuses;
    }

    /** Wi-Fi connected with a good signal, or gone. */
    protected void wifi(boolean on) {
        // When off, the Wi-Fi network info is null, so Wi-Fi reads as absent.
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // The connection info is set either way, always with RSSI -50 and SSID "home".
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setRssi(-50);
        shadowOf(wifiInfo).setSSID("home");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
    }
}
