/*
 * Tests the SbtSamsungPay module through a test React host. SamsungPay.setStatus and
 * PaymentManager.setPaymentCredential are static hooks that set what the wallet answers, and
 * resetWallet restores them after each test. Each module method answers through one JS callback,
 * read after idling the main looper. The tests cover status reporting, opening the activate and
 * update pages, and payment with and without a credential.
 */
package org.cydera.sbt.samsungpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TestHosts;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SbtSamsungPayModuleTest {
    /**
     * Payment options as the module reads them: booleans for the two flags, strings for every
     * amount and for the order number.
     */
    private static final String OPTIONS = "{\"merchantId\":\"m-1\",\"merchantName\":\"Shop\",\"orderNumber\":\"42\","
            + "\"isCardHolderNameEnabled\":true,\"isRecurringEnabled\":false,\"currencyCode\":\"RUB\","
            + "\"itemTotalPrice\":\"100\",\"tax\":\"0\",\"totalPrice\":\"100\"}";

    @After
    public void resetWallet() {
        // The first test relies on this default: SPAY_NOT_READY with ERROR_SETUP_NOT_COMPLETED is
        // reported as [1, ERROR_SETUP_NOT_COMPLETED].
        SamsungPay.setStatus(SamsungPay.SPAY_NOT_READY, SamsungPay.ERROR_SETUP_NOT_COMPLETED);
        PaymentManager.setPaymentCredential(null);
    }

    /**
     * Returns the arguments of the first callback after the looper has run the status request.
     */
    private static Object[] supports(ReactInstanceManager host) throws Exception {
        ReactInstanceManager.Reply reply = host.call("SbtSamsungPay", "deviceSupportsSamsungPay", "service-1");
        idleMainLooper();
        return reply.callbacks.get(0);
    }

    @Test
    public void deviceSupportsSamsungPayAnswersTheStatus() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtSamsungPayPackage());
        assertArrayEquals(new Object[]{1, SamsungPay.ERROR_SETUP_NOT_COMPLETED}, supports(host));
        // A status of 2 with reason 0 is passed through unchanged as [2, 0].
        SamsungPay.setStatus(2, 0);
        assertArrayEquals(new Object[]{2, 0}, supports(host));
        // A status the module does not know reads as (-1, -1).
        SamsungPay.setStatus(7, 0);
        assertArrayEquals(new Object[]{-1, -1}, supports(host));
    }

    @Test
    public void activateAndUpdateOpenTheWalletPages() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtSamsungPayPackage());
        host.call("SbtSamsungPay", "activateSamsungPayApp", "service-1");
        host.call("SbtSamsungPay", "updateSamsungPayApp", "service-2");
        // Every page opened is recorded as "kind serviceId INAPP_PAYMENT". Only the last two
        // entries are checked, so earlier entries do not matter.
        List<String> pages = SamsungPay.getPagesShown();
        assertEquals("activate service-1 INAPP_PAYMENT", pages.get(pages.size() - 2));
        assertEquals("update service-2 INAPP_PAYMENT", pages.get(pages.size() - 1));
    }

    @Test
    public void startSamsungPayFailsUntilATestHandsACredential() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtSamsungPayPackage());
        ReactInstanceManager.Reply reply = host.call("SbtSamsungPay", "startSamsungPay", "service-1", new JSONObject(OPTIONS));
        idleMainLooper();
        // Without a credential the payment ends as [null, ERROR_USER_CANCELED].
        assertArrayEquals(new Object[]{null, PaymentManager.ERROR_USER_CANCELED}, reply.callbacks.get(0));

        PaymentManager.setPaymentCredential("{\"3DS\":\"paid\"}");
        reply = host.call("SbtSamsungPay", "startSamsungPay", "service-1", new JSONObject(OPTIONS));
        idleMainLooper();
        // With a credential the callback fires once, and its only argument is the credential
        // string unchanged.
        assertEquals(1, reply.callbacks.size());
        assertArrayEquals(new Object[]{"{\"3DS\":\"paid\"}"}, reply.callbacks.get(0));
    }

    @Test
    public void startSamsungPayWithoutAFlagReportsTheSetupError() throws Exception {
        ReactInstanceManager host = TestHosts.start(new SbtSamsungPayPackage());
        JSONObject options = new JSONObject(OPTIONS);
        // Dropping the isRecurringEnabled flag makes the single callback carry null, -1 and a
        // third argument, which the test counts but does not inspect.
        options.remove("isRecurringEnabled");
        ReactInstanceManager.Reply reply = host.call("SbtSamsungPay", "startSamsungPay", "service-1", options);
        idleMainLooper();
        assertEquals(1, reply.callbacks.size());
        assertEquals(null, reply.callbacks.get(0)[0]);
        assertEquals(-1, reply.callbacks.get(0)[1]);
        assertEquals(3, reply.callbacks.get(0).length);
    }
}
