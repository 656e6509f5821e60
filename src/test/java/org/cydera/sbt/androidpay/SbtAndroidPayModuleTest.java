/*
 * Tests the SbtAndroidPay module through the React host of a real MainActivity. The wallet answers
 * come from static hooks on PaymentsClient, which resetWallet clears after every test so that no
 * state carries into the next one. pay() performs the full payment round: initializeAndroidPay
 * starts AndroidPayActivity, the test creates that activity from the captured intent, and idling
 * the looper lets its result reach the JS callback.
 */
package org.cydera.sbt.androidpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.widget.Button;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.garveren.app.AndroidPayActivity;
import com.garveren.app.MainActivity;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SbtAndroidPayModuleTest {
    /**
     * Set by host(), which every test must call before pay() or anything else that reads the
     * activity's started intents.
     */
    private MainActivity mActivity;

    @After
    public void resetWallet() {
        // The ready flag and the token are static, so they would leak into later tests without
        // this reset.
        PaymentsClient.setReadyToPay(false);
        PaymentsClient.setPaymentToken(null);
    }

    private ReactInstanceManager host() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** initializeAndroidPay, then the started AndroidPayActivity runs its payment sheet round. */
    private ReactInstanceManager.Reply pay(ReactInstanceManager host) throws Exception {
        ReactInstanceManager.Reply reply = host.call("SbtAndroidPay", "initializeAndroidPay",
                new JSONObject("{\"gateway\":\"gw\",\"gatewayMerchantId\":\"m-1\",\"currencyCode\":\"RUB\",\"totalPrice\":12.5}"));
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AndroidPayActivity.class.getName(), started.getComponent().getClassName());
        // The total of 12.5 from the JSON reaches the activity as the string "12.50", with two
        // decimals, inside the PayInfo extra.
        assertEquals("12.50", ((PayInfo) started.getSerializableExtra(Constants.EXTRA_ITEMS)).mTotalPrice);
        // Robolectric records started activities but does not launch them, so the test creates
        // this one itself from the same intent.
        Robolectric.buildActivity(AndroidPayActivity.class, started).create();
        idleMainLooper();
        return reply;
    }

    @Test
    public void deviceSupportsAndroidPayOnlyWhenTheWalletIsReady() throws Exception {
        ReactInstanceManager host = host();
        ReactInstanceManager.Reply reply = host.call("SbtAndroidPay", "deviceSupportsAndroidPay");
        idleMainLooper();
        // callbacks.get(0) holds the arguments of the first callback invocation: [false] while the
        // wallet is not ready.
        assertArrayEquals(new Object[]{false}, reply.callbacks.get(0));
        PaymentsClient.setReadyToPay(true);
        reply = host.call("SbtAndroidPay", "deviceSupportsAndroidPay");
        idleMainLooper();
        assertArrayEquals(new Object[]{true}, reply.callbacks.get(0));
    }

    @Test
    public void initializeAndroidPayCallsBackWithTheToken() throws Exception {
        PaymentsClient.setPaymentToken("tok-1");
        ReactInstanceManager.Reply reply = pay(host());
        // The callback is invoked exactly once, with the token as its only argument.
        assertEquals(1, reply.callbacks.size());
        assertArrayEquals(new Object[]{"tok-1"}, reply.callbacks.get(0));
    }

    @Test
    public void initializeAndroidPayCallsBackWithTheErrorCode() throws Exception {
        ReactInstanceManager.Reply reply = pay(host());
        assertEquals(1, reply.callbacks.size());
        // With no token set, the single callback carries null in place of a token, followed by
        // PaymentsClient.CANCELED.
        assertArrayEquals(new Object[]{null, PaymentsClient.CANCELED}, reply.callbacks.get(0));
    }

    @Test
    public void payButtonInflatesTheButtonLayout() {
        // createView builds the native view registered as SbtAndroidPayButton, and its text comes
        // from the inflated button layout.
        Button button = (Button) host().createView("SbtAndroidPayButton");
        assertEquals("Pay", button.getText().toString());
    }
}
