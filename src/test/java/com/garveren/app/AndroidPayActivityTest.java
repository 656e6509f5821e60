/*
 * Checks that the payment activity reports its outcome through a local broadcast and then
 * finishes. The helper pay registers a receiver for the local pay action and launches the activity
 * with one PayInfo extra. It then drains the main looper so the broadcast is delivered, and
 * returns every intent that arrived. Each test sets the wallet token first, or leaves it null to
 * get a cancel. The @After hook clears the token so no test leaks one into the next.
 */
package com.garveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wallet.PaymentsClient;

import org.cydera.sbt.androidpay.PayInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidPayActivityTest {

    /**
     * The token is static state shared by every test in the process. Resetting it to null after
     * each test keeps the default outcome a cancelled sheet, which the first test relies on.
     */
    @After
    public void resetWallet() {
        PaymentsClient.setPaymentToken(null);
    }

    /** Runs one payment round and returns the local broadcasts it sent. */
    private static List<Intent> pay(boolean[] finished) {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("com.garveren.ACTION_PAY_LOCAL"));
        Intent intent = new Intent(context, AndroidPayActivity.class)
                .putExtra("EXTRA_ITEMS", new PayInfo("gw", "merchant-1", "RUB", "12.50"));
        AndroidPayActivity activity = Robolectric.buildActivity(AndroidPayActivity.class, intent).create().get();
        // Without idling, the posted broadcast would not reach the receiver before results is
        // returned. The one-slot finished array acts as an out parameter, so the caller gets
        // isFinishing read after that idle alongside the broadcasts.
        idleMainLooper();
        finished[0] = activity.isFinishing();
        return results;
    }

    @Test
    public void cancelledSheetBroadcastsItsStatus() {
        boolean[] finished = new boolean[1];
        List<Intent> results = pay(finished);
        assertEquals(1, results.size());
        // A cancel carries only the error code and message extras; the test asserts EXTRA_TOKEN is
        // absent rather than empty.
        assertEquals(PaymentsClient.CANCELED, results.get(0).getIntExtra("EXTRA_ERROR_CODE", -1));
        assertEquals("Payment sheet cancelled", results.get(0).getStringExtra("EXTRA_ERROR_MESSAGE"));
        assertFalse(results.get(0).hasExtra("EXTRA_TOKEN"));
        assertTrue(finished[0]);
    }

    @Test
    public void tokenHandedBySheetIsBroadcast() {
        PaymentsClient.setPaymentToken("tok-1");
        boolean[] finished = new boolean[1];
        List<Intent> results = pay(finished);
        // With a token set, the one broadcast carries it, and the error extras are absent; the
        // activity still finishes.
        assertEquals("tok-1", results.get(0).getStringExtra("EXTRA_TOKEN"));
        assertFalse(results.get(0).hasExtra("EXTRA_ERROR_CODE"));
        assertTrue(finished[0]);
    }
}
