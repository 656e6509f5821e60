/*
 * Drives login, logout, OTP SMS listening and the user-name limit through LoginApi, with
 * Robolectric creating RCSApplication. A local-broadcast receiver registered in setUp records each
 * STATUS_CHANGED intent as "new_status/reason", using -1 for a missing extra, so a test can
 * compare the whole sequence as one string. The login helper fills a UserInfo and a LoginCfg and
 * calls LoginApi.login. The tests then idle the main looper so that queued status broadcasts
 * arrive before the assertions. tearDown unregisters the receiver and stops keep-alive after every
 * test.
 */
package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.login.events.OtpSmsHandler;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.NetworkSide;
import com.huawei.sci.SciSys;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login and logout as HuaweiCallerHandler drives them; the application base initialises the stack. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class LoginFlowTest {
    /**
     * Written by the receiver and read by the assertions; JUnit builds a new test object for each
     * method, so every test starts with an empty list.
     */
    private final List<String> statuses = new ArrayList<String>();
    private Context app;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, status 3 sent without a reason extra is recorded as "3/-1".
            statuses.add(intent.getIntExtra("new_status", -1) + "/" + intent.getIntExtra("reason", -1));
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
            new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        SysApi.KeepAlive.stopKeepAlive(app);
    }

    static void login(String user) {
        UserInfo info = new UserInfo();
        info.countryCode = "7";
        info.username = user;
        info.password = "secret";
        LoginCfg cfg = new LoginCfg();
        cfg.isAutoLogin = true;
        cfg.isVerified = true;
        LoginApi.login(info, cfg);
    }

    @Test
    public void loginReachesLoggedInAndLogoutUnregisters() {
        login("9001234567");
        // Status broadcasts are delivered only when the main looper runs, so without this idle the
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Two status changes are expected, 3 and then 1, and neither carries a reason.
        assertEquals("[3/-1, 1/-1]", statuses.toString());
        assertEquals(1, SciSys.getServerLoginStatus());

        LoginApi.logout();
        // This is checked straight after logout with no looper idle, so logout must update the
        // server login status synchronously.
        assertEquals(0, SciSys.getServerLoginStatus());
    }

    @Test
    public void rejectedLoginReachesLoggedOutWithReason() {
        // engine code 7 is reported to the app as reason 5, forced logout by the server
        NetworkSide.rejectNextLogin(7);
        login("9001234567");
        shadowOf(Looper.getMainLooper()).idle();

        // Status 2 ends the sequence, and its reason 5 comes from engine code 7 set above.
        assertEquals("[3/-1, 2/5]", statuses.toString());
        assertEquals(0, SciSys.getServerLoginStatus());
    }

    @Test
    public void otpSmsIsListenedForAgainAfterAStop() {
        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:37273"));
        // The order stop, start, stop, start checks that a stop made before any start does no harm
        // and that the handler registers its receiver again after a stop.
        OtpSmsHandler.stopListening(); // nothing listened for yet, as at closeApi without an OTP login
        OtpSmsHandler.startListening(app, null);
        OtpSmsHandler.stopListening();
        OtpSmsHandler.startListening(app, null);

        assertTrue(shadowOf((Application) app).hasReceiverForIntent(sms));
        // Stops once more so the receiver does not stay registered into later tests.
        OtpSmsHandler.stopListening();
    }

    @Test
    public void overlongUserNameIsRefusedBeforeTheEngine() {
        // a user name over 128 characters is refused before anything reaches the engine
        login(new String(new char[129]).replace('\0', '1'));
        shadowOf(Looper.getMainLooper()).idle();

        // An empty list means that not even the first status broadcast was sent.
        assertEquals("[]", statuses.toString());
    }
}
