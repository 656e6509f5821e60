/*
 * Runs the whole app interactively on the host as a JUnit class that main launches under a
 * Robolectric runner. Before the run, the push and VoIP servers start on loopback and the saved
 * data directory is copied in. Then the lazy application is created and MainActivity is launched
 * from the launcher intent. Each line from standard input goes to handle, which acts as the
 * device, drives the push SDK, or calls a native module. After every line, settle idles the looper
 * and runs started services and activities. It then prints new callbacks, notifications, dialogs,
 * messages and splash changes. The data directory is copied back when input ends.
 */
package com.garveren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.sci.NetworkSide;
import com.zalmelio.android.PushController;
import com.zalmelio.android.PushServerIntentService;
import com.zalmelio.android.PushUI;
import com.zalmelio.android.RequestCallback;
import com.zalmelio.android.RequestProgressCallback;
import com.zalmelio.android.SetPhoneNumberResult;
import com.zalmelio.android.TokenListener;
import com.zalmelio.android.exception.PushServerErrorException;
import com.zalmelio.android.model.InOutMessage;
import im.threads.controllers.ChatController;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stubs.push.PushServerStub;
import stubs.voip.VoipServer;

/**
 * The start: boots the app under Robolectric from its manifest, as a device would, with the stand-in
 * servers on loopback, launches MainActivity from the launcher intent, and then plays the JavaScript
 * side and the device from standard input (see README). With "debug", the debug variant
 * (MainApplicationEmulator, BuildConfig.DEBUG set as a debug build sets it) starts instead.
 */
@RunWith(Start.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    /** The device's storage of the app's data, kept from one start to the next. */
    private static final Path DEVICE_DATA = Paths.get("target/start-device");

    /**
     * Both servers are started once per class in startServers and stopped in stopServers; handle
     * and printPush use them between those calls.
     */
    private static PushServerStub pushServer;
    private static VoipServer voipServer;

    private ActivityController<MainActivity> main;
    /**
     * Services are kept by class, so each is created once and every later intent for that class
     * goes to the same running instance.
     */
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /**
     * Every module call's reply is kept, so print can report callbacks and results that arrive
     * during later settles.
     */
    private final List<ReactInstanceManager.Reply> replies = new ArrayList<>();
    /**
     * This records how many callbacks of each reply were already printed, so each callback is
     * printed only once.
     */
    private final Map<ReactInstanceManager.Reply, Integer> printed = new HashMap<>();
    /**
     * Notifications, dialogs and broadcasts are each tracked by how many entries of the shadow's
     * list were already printed.
     */
    private int notificationsPrinted;
    /**
     * The request last answered, so a second grant or deny prints that no request is pending until
     * the activity makes a new request.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * The target of touch commands, set by the view command; a touch before any view fails, and
     * the command loop prints the error.
     */
    private View newestView;
    /**
     * This stays null until the first print, so the first visibility is recorded without being
     * reported as a change.
     */
    private Boolean splashShown;

    /**
     * With debug as the first argument, StartDebug runs instead, inheriting run and the server
     * setup. The exit status is 0 only when the JUnit run succeeded, and uncaught errors on any
     * thread are printed to standard output.
     */
    public static void main(String[] args) {
        boolean debug = args.length > 0 && args[0].equals("debug");
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("uncaught on " + thread.getName() + ":");
            e.printStackTrace(System.out);
        });
        Result result = JUnitCore.runClasses(debug ? StartDebug.class : Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host: sets BuildConfig.DEBUG in the app's class loader before the application is created, as the build would. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        protected boolean debugBuild() {
            return false;
        }

        /**
         * The field is set on the sandbox's copy of BuildConfig, the class the app code sees, not
         * the runner's own. This must happen before super.beforeTest, which sets up the
         * application.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            sandbox.bootstrappedClass(BuildConfig.class).getField("DEBUG").setBoolean(null, debugBuild());
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /** The host of a debug build. */
    public static class DebugRunner extends Runner {
        public DebugRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected boolean debugBuild() {
            return true;
        }
    }

    /**
     * Only the runner and the application class differ from Start.
     */
    @RunWith(DebugRunner.class)
    @Config(application = MainApplicationEmulator.class)
    public static class StartDebug extends Start {
    }

    /**
     * The push server listens on its default port. The VoIP server is started on port 0 and takes
     * whatever port it gets, and its loopback address is published in the melbevex.server system
     * property.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        pushServer = new PushServerStub(PushServerStub.DEFAULT_PORT);
        pushServer.start();
        voipServer = new VoipServer(Paths.get("stubs/voip-users.txt"));
        voipServer.start(0);
        System.setProperty("melbevex.server", "127.0.0.1:" + voipServer.getPort());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        pushServer.stop();
        voipServer.stop();
    }

    @Test
    public void run() throws Exception {
        // The app's data as the device kept it, put in place before the application is created.
        Path dataDir = org.robolectric.RuntimeEnvironment.getTempDirectory().createIfNotExists("com.garveren-dataDir");
        // Files saved by the previous run are copied into the app's data directory before
        // getApplication, which creates the lazy application.
        copy(DEVICE_DATA, dataDir);
        // After the application exists, the default ringtone gets media info of 3000 ms with no
        // preparation delay, so the shadow media player can prepare and play it.
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The device's ringtone, which the host's media player can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The launcher intent comes from the package manager, so the activity starts with whatever
        // the manifest declares for launch.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ReactInstanceManager host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        System.out.println("application " + app.getClass().getName() + ", activity " + main.get().getClass().getName());
        for (Map.Entry<String, com.facebook.react.bridge.NativeModule> module : host.getModules().entrySet()) {
            Map<String, Object> constants = module.getValue() instanceof com.facebook.react.bridge.ReactContextBaseJavaModule
                    ? ((com.facebook.react.bridge.ReactContextBaseJavaModule) module.getValue()).getConstants() : null;
            System.out.println("module " + module.getKey() + (constants == null || constants.isEmpty() ? "" : " " + new JSONObject(constants)));
        }
        System.out.println("views " + host.getViewManagers().keySet());
        // One settle before any input lets start-up work run and prints what it produced.
        settle(app, host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Blank lines and lines starting with # are skipped, and each command is echoed with a >
        // in front. An exception from one command is printed and the loop goes on, so later lines
        // still run.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                handle(app, host, line);
                settle(app, host);
            } catch (Exception e) {
                System.out.println("error " + e);
                e.printStackTrace(System.out);
            }
        }
        // The data is saved only when standard input ends, and the next run starts from it.
        copy(dataDir, DEVICE_DATA);
    }

    /**
     * A missing source is ignored, which is the case on the first run. Files.walk visits a
     * directory before its entries, so createDirectories runs before files are copied into it.
     * Existing files are replaced; files found only in the target are left.
     */
    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The first word picks the command and the rest is its argument text. Device commands are
     * handled in the switch and push SDK commands in handlePush; anything else is read as
     * Module.method with JSON arguments. For example, SbtCaller.hideSplash calls hideSplash with
     * no arguments.
     */
    private void handle(Application app, ReactInstanceManager host, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "grant":
            case "deny":
                // deny passes empty text, which splits into one empty name. That name becomes
                // android.permission. and matches nothing, so every requested permission is
                // denied.
                answerPermissions(app, words[0].equals("grant") ? rest : "");
                return;
            case "tap":
                List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                // This sends the content intent of the most recent notification. With no
                // notification posted, get(-1) throws and the loop prints the error.
                all.get(all.size() - 1).contentIntent.send();
                return;
            case "push":
                // The first JSON value is the data map, with each value read as a string. An
                // optional second object supplies the title and body. For example, push
                // {"orderId":"42"} {"title":"T","body":"B"} sends a data message with a
                // notification.
                List<Object> values = jsonValues(rest);
                JSONObject json = (JSONObject) values.get(0);
                Map<String, String> data = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, json.getString(key));
                }
                JSONObject shown = values.size() > 1 ? (JSONObject) values.get(1) : null;
                RemoteMessage.Notification notification = shown == null ? null : new RemoteMessage.Notification(shown.optString("title"), shown.optString("body"));
                System.out.println("delivered to " + FirebaseMessagingService.deliver(app, new RemoteMessage(data, notification)) + " service(s)");
                return;
            case "token-refresh":
                // The push service tells the service the manifest registers for INSTANCE_ID_EVENT.
                Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
                for (ResolveInfo info : app.getPackageManager().queryIntentServices(refresh, 0)) {
                    ((FirebaseInstanceIdService) serviceFor(Class.forName(info.serviceInfo.name), refresh).get()).onTokenRefresh();
                }
                return;
            case "gps":
                // The arguments are latitude then longitude, space separated, for example gps 1.5
                // 2.5. The fix carries the current wall-clock time.
                String[] fix = rest.split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(fix[0]));
                location.setLongitude(Double.parseDouble(fix[1]));
                location.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
                return;
            case "leave":
                main.pause().stop();
                return;
            case "return":
                main.restart().resume();
                return;
            case "view":
                // The view is added over the activity's content and laid out at 400 by 200 pixels,
                // so touch coordinates inside that box reach it.
                View view = host.createView(rest);
                main.get().addContentView(view, new ViewGroup.LayoutParams(400, 200));
                view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 400, 200);
                newestView = view;
                System.out.println("view " + view.getClass().getName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
                return;
            case "touch":
                String[] points = rest.split("\\s+");
                for (int i = 0; i < points.length; i++) {
                    String[] xy = points[i].split(",");
                    // The first point is DOWN, the last UP and any between MOVE, 10 ms apart. For
                    // example, touch 10,10 50,60 90,90 sends DOWN at 0, MOVE at 10 and UP at 20. A
                    // single point sends only DOWN, because i == 0 is tested first.
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    newestView.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
                return;
            case "rcs-reject":
                NetworkSide.rejectNextLogin(Integer.parseInt(rest));
                return;
            case "rcs-dtmf":
                System.out.println("rcs dtmf received \"" + NetworkSide.receivedDtmf() + "\"");
                return;
            case "voip-drop":
                voipServer.dropConnections();
                return;
            case "chat":
                ChatController.onMessagesReceived(app, Integer.parseInt(rest));
                return;
            case "voip-call":
                String[] users = rest.split("\\s+");
                System.out.println("voip call " + voipServer.ringUser(users[0], users[1]));
                return;
            case "rcs-call":
                System.out.println("rcs call id " + NetworkSide.incomingCall(rest));
                return;
            case "rcs-hangup":
                // Without an argument, 0 is passed to remoteHangup.
                System.out.println("rcs hang-up " + NetworkSide.remoteHangup(rest.isEmpty() ? 0 : Long.parseLong(rest)));
                return;
            case "rcs-quality":
                System.out.println("rcs quality " + NetworkSide.quality(Integer.parseInt(rest)));
                return;
            case "wifi":
                setWifi(app, rest.equals("on"));
                return;
            case "sim":
                // The phone is on the SIM's own network: the operator is the IMSI's MCC and MNC.
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(rest);
                // The operator is the first five characters of the argument, so sim needs at least
                // five characters or substring throws.
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(rest.substring(0, 5));
                return;
        }
        // Every switch case returns, so only unmatched words reach here.
        if (handlePush(app, words[0], rest)) {
            return;
        }
        String[] target = words[0].split("\\.");
        // A first word without a dot fails on target[1], and the loop prints the error. The reply
        // is kept, so later settles print its callbacks and resolution.
        replies.add(host.call(target[0], target[1], jsonValues(rest).toArray()));
    }

    /** The JSON values of a line's arguments, in order. */
    private static List<Object> jsonValues(String rest) throws JSONException {
        // This reads consecutive JSON values from the text. For example, "a" 1 {"k":true} gives a
        // String, an Integer and a JSONObject, and empty text gives an empty list.
        List<Object> values = new ArrayList<>();
        JSONTokener tokener = new JSONTokener(rest);
        while (tokener.more()) {
            values.add(tokener.nextValue());
        }
        return values;
    }

    /**
     * Names without a dot get android.permission. in front. For example, grant CAMERA RECORD_AUDIO
     * grants those two and denies every other requested permission. The shadow application's
     * grants are set to match before the activity hears the results, so its own permission checks
     * agree with them.
     */
    private void answerPermissions(Application app, String granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("no permission request pending");
            return;
        }
        answered = request;
        List<String> grants = new ArrayList<>();
        for (String name : granted.split("\\s+")) {
            grants.add(name.contains(".") ? name : "android.permission." + name);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean grant = grants.contains(request.requestedPermissions[i]);
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grant) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                shadowOf(app).denyPermissions(request.requestedPermissions[i]);
            }
        }
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void setWifi(Application app, boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported as connected or disconnected; with Wi-Fi off, a connected mobile
        // network becomes the active one, so the app still sees connectivity.
        NetworkInfo wifiNetwork = on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        shadowOf(connectivity).setActiveNetworkInfo(on ? wifiNetwork
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(on);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID keeps its quotes, as Android reports SSIDs, and the RSSI is -50 when on and
        // -127 when off.
        shadowOf(info).setSSID("\"home\"");
        shadowOf(info).setRssi(on ? -50 : -127);
        shadowOf(wifi).setConnectionInfo(info);
        // The connectivity broadcast lets receivers registered for it see the new state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets the main looper, started services and activities run, about as long as a device would take, and prints what came back. */
    private void settle(Application app, ReactInstanceManager host) throws Exception {
        // Fifteen rounds of 100 ms of looper time plus a 100 ms real sleep give background threads
        // and servers about 1.5 s of wall time. Services and activities started in a round run in
        // that same round, and what they produce is printed every round.
        for (int round = 0; round < 15; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                runService(intent);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                runActivity(intent);
            }
            print(app, host);
            printPush(app);
            Thread.sleep(100);
        }
    }

    /**
     * Each start goes to the running service of its class, with flags 0 and start id 1.
     */
    private void runService(Intent intent) throws Exception {
        System.out.println("service " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        serviceFor(Class.forName(intent.getComponent().getClassName()), intent).withIntent(intent).startCommand(0, 1);
    }

    /** The running service of that class, created on first use. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ServiceController<?> serviceFor(Class<?> type, Intent intent) {
        // The first intent is used only to build the service; the service is created once and
        // never destroyed here.
        ServiceController<?> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService((Class) type, intent).create();
            services.put(type, controller);
        }
        return controller;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runActivity(Intent intent) throws Exception {
        System.out.println("activity " + intent);
        // Intents without an explicit component are only printed, not launched.
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
        // An intent for MainActivity is delivered through newIntent to the running instance
        // instead of building a second one.
        if (type == MainActivity.class) {
            main.newIntent(intent);
        } else {
            Robolectric.buildActivity(type, intent).setup();
        }
    }

    private void print(Application app, ReactInstanceManager host) throws ReflectiveOperationException {
        for (ReactInstanceManager.Reply reply : replies) {
            // Only callbacks added since the last print are shown. A resolution or rejection is
            // printed once and then cleared, so a later one on the same reply is printed again.
            int done = printed.getOrDefault(reply, 0);
            for (Object[] args : reply.callbacks.subList(done, reply.callbacks.size())) {
                System.out.println("callback " + java.util.Arrays.deepToString(args));
            }
            printed.put(reply, reply.callbacks.size());
            if (reply.resolved || reply.rejected != null) {
                System.out.println(reply.resolved ? "resolved " + reply.value : "rejected " + reply.rejected);
                reply.resolved = false;
                reply.rejected = null;
            }
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Math.min keeps the start index valid when the list is shorter than what was printed, for
        // example after a notification was cancelled.
        for (Notification n : notifications.subList(Math.min(notificationsPrinted, notifications.size()), notifications.size())) {
            System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsPrinted = notifications.size();
        // The splash is read from MainActivity's private mSplashView field by reflection, so
        // renaming that field breaks this print.
        Field splashView = MainActivity.class.getDeclaredField("mSplashView");
        splashView.setAccessible(true);
        boolean splash = ((View) splashView.get(main.get())).getVisibility() == View.VISIBLE;
        if (splashShown != null && splash != splashShown) {
            System.out.println(splash ? "splash shown" : "splash hidden");
        }
        splashShown = splash;
    }

    private int dialogsPrinted;
    private int broadcastsPrinted;

    /** The push SDK's lines: PushController.METHOD, push-message, PushUI and dialog; false for any other line. */
    private boolean handlePush(Application app, String command, String rest) throws Exception {
        PushController push = PushController.getInstance(app);
        switch (command) {
            case "push-message":
                List<Object> values = jsonValues(rest);
                String clientId = values.get(0).toString();
                String provider = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("com.zalmelio.android.provider_uid");
                // The provider id comes from the application's manifest meta-data, and the message
                // is posted for the given client id. The line then reports the device's
                // new-message count and delivers pending pushes at once.
                long id = pushServer.postMessage(provider, clientId, values.get(1).toString());
                System.out.println("push server: message " + id + " to " + clientId + ", " + pushServer.newMessageCount(push.getDeviceAddress())
                        + " new for the device, " + pushServer.deliverPending(app) + " push(es) delivered");
                return true;
            case "PushUI":
                new PushUI(main.get()).showPhoneNumberInputDialog(new PushUI.Callback() {
                    @Override
                    public void onSuccess() {
                        System.out.println("push ui success");
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("push ui cancel");
                    }

                    @Override
                    public void onError() {
                        System.out.println("push ui error");
                    }
                });
                return true;
            case "dialog":
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                // This searches newest first for the top showing dialog that is not a progress
                // dialog, and casts it to AlertDialog. A quoted argument is read as a JSON string,
                // so "a b" keeps its space; unquoted text is used as it is.
                for (int i = shown.size() - 1; i >= 0; i--) {
                    if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                        AlertDialog dialog = (AlertDialog) shown.get(i);
                        if (!rest.isEmpty()) {
                            EditText input = dialog.findViewById(com.zalmelio.android.R.id.input_phone);
                            input.setText(rest.startsWith("\"") ? (String) new JSONTokener(rest).nextValue() : rest);
                        }
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                        return true;
                    }
                }
                System.out.println("no dialog open");
                return true;
        }
        // For PushController.NAME, the first public method of that name whose count of plain
        // parameters equals the argument count is chosen. Callback and TokenListener parameters
        // are not counted and get printing instances. For example, a method taking (String,
        // RequestCallback) matches one JSON argument.
        if (!command.startsWith("PushController.")) {
            return false;
        }
        List<Object> args = jsonValues(rest);
        for (Method method : PushController.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            int plain = 0;
            for (Class<?> type : types) {
                plain += RequestCallback.class.isAssignableFrom(type) || type == TokenListener.class ? 0 : 1;
            }
            if (!method.getName().equals(command.substring("PushController.".length())) || plain != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            // next advances only when a plain parameter consumes a JSON argument, so the arguments
            // keep their order around the callbacks.
            for (int i = 0, next = 0; i < types.length; i++) {
                values[i] = RequestCallback.class.isAssignableFrom(types[i]) ? pushCallback(types[i])
                        : types[i] == TokenListener.class ? tokenListener(app) : pushArg(args.get(next++), types[i]);
            }
            try {
                Object value = method.invoke(push, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + describePush(value));
                }
            } catch (InvocationTargetException e) {
                // A PushServerErrorException prints its error code. Other causes are rethrown
                // unwrapped when they are Exceptions, so the command loop prints the real error.
                if (!(e.getCause() instanceof PushServerErrorException)) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                System.out.println("push error " + ((PushServerErrorException) e.getCause()).getErrorCode());
            }
            return true;
        }
        // This is reached only when no public method matched both the name and the plain argument
        // count.
        throw new IllegalArgumentException("no public " + command + " with " + args.size() + " argument(s)");
    }

    /** A JSON value as a parameter of the push SDK: the bridge's conversion, and long, File and String beside it. */
    private static Object pushArg(Object value, Class<?> type) {
        // Null and JSONObject.NULL skip the special cases and go to ReactInstanceManager.convert.
        // A number becomes a long for a long parameter, and text becomes a File path for a File
        // parameter. Any value becomes its text for a String parameter, so 42 is passed as "42".
        if (value != null && value != JSONObject.NULL) {
            if (type == long.class) {
                return ((Number) value).longValue();
            } else if (type == File.class) {
                return new File((String) value);
            } else if (type == String.class) {
                return value.toString();
            }
        }
        return ReactInstanceManager.convert(value, type);
    }

    /** A RequestCallback, or a RequestProgressCallback for a parameter of that type, printing what it gets. */
    private static RequestCallback<Object, PushServerErrorException> pushCallback(Class<?> type) {
        // RequestProgressCallback is matched by exact type, so only that parameter type gets the
        // callback that also prints progress. The raw cast returns it under the generic type.
        if (type == RequestProgressCallback.class) {
            RequestProgressCallback progress = new RequestProgressCallback() {
                @Override
                public void onProgress(double progress) {
                    System.out.println("push progress " + progress);
                }

                @Override
                public void onResult(String result) {
                    System.out.println("push result " + result);
                }

                @Override
                public void onError(PushServerErrorException error) {
                    System.out.println("push error " + error.getErrorCode());
                }
            };
            @SuppressWarnings({"unchecked", "rawtypes"})
            RequestCallback<Object, PushServerErrorException> callback = (RequestCallback) progress;
            return callback;
        }
        return new RequestCallback<Object, PushServerErrorException>() {
            @Override
            public void onResult(Object result) {
                System.out.println("push result " + describePush(result));
            }

            @Override
            public void onError(PushServerErrorException error) {
                System.out.println("push error " + error.getErrorCode());
            }
        };
    }

    /**
     * Each call makes a new listener bound to the application that prints address updates and
     * problems.
     */
    private static TokenListener tokenListener(Application app) {
        return new TokenListener(app) {
            @Override
            public void onDeviceAddressUpdated(String deviceAddress) {
                System.out.println("push device address " + deviceAddress);
            }

            @Override
            public void onDeviceAddressProblems(String deviceAddress) {
                System.out.println("push device address problems " + deviceAddress);
            }
        };
    }

    /**
     * Phone-number results and message lists get readable text, with each message as JSON on its
     * own indented line. A message that fails to convert shows its exception instead, and anything
     * else uses String.valueOf, so null prints as null.
     */
    private static String describePush(Object value) {
        if (value instanceof SetPhoneNumberResult) {
            SetPhoneNumberResult result = (SetPhoneNumberResult) value;
            return "needConfirmation " + result.isNeedConfirmation() + ", confirmationCodeTTL " + result.getConfirmationCodeTTL();
        } else if (value instanceof List) {
            StringBuilder text = new StringBuilder(((List<?>) value).size() + " message(s)");
            for (Object message : (List<?>) value) {
                try {
                    text.append("\n  ").append(((InOutMessage) message).toJson());
                } catch (org.json.JSONException e) {
                    text.append("\n  ").append(e);
                }
            }
            return text.toString();
        }
        return String.valueOf(value);
    }

    /** Prints the push SDK's dialogs that newly appeared and the messages it handed to the app, and delivers the push server's pending pushes. */
    private void printPush(Application app) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(Math.min(dialogsPrinted, shown.size()), shown.size())) {
            // Only alert dialogs that are not progress dialogs are described. The hint printed is
            // the phone hint or, if the dialog has none, the expired hint.
            if (!(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog) {
                continue;
            }
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            TextView hint = dialog.findViewById(com.zalmelio.android.R.id.text_phone_hint);
            if (hint == null) {
                hint = dialog.findViewById(com.zalmelio.android.R.id.text_expired_hint);
            }
            CharSequence message = shadow.getMessage();
            System.out.println("dialog \"" + shadow.getTitle() + "\"" + (message == null || message.length() == 0 ? "" : " message \"" + message + "\"")
                    + (hint == null ? "" : " hint \"" + hint.getText() + "\""));
        }
        dialogsPrinted = shown.size();
        // Only the push service's message broadcasts are printed, but the index still moves past
        // every broadcast.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (Intent intent : broadcasts.subList(Math.min(broadcastsPrinted, broadcasts.size()), broadcasts.size())) {
            if (PushServerIntentService.ACTION_MESSAGE.equals(intent.getAction())) {
                System.out.println("push message " + intent.getStringExtra("messageId") + ": " + intent.getStringExtra("content"));
            }
        }
        broadcastsPrinted = broadcasts.size();
        // Pending pushes are delivered every round, so pushes the server queued during the round
        // reach the app before the next one.
        pushServer.deliverPending(app);
    }
}
