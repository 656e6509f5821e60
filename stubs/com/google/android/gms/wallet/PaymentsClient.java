// Stand-in for the Google Pay client, a billing service: it is not ready to pay and its payment sheet
// ends cancelled, unless a test's own call makes it ready or hands it the payment token.
package com.google.android.gms.wallet;

import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class PaymentsClient {
    /** Status code of a payment sheet the user closed. */
    public static final int CANCELED = 16;

    private static boolean sReadyToPay;
    private static String sPaymentToken;

    private final int mEnvironment;

    PaymentsClient(int environment) {
        mEnvironment = environment;
    }

    /** For tests only: whether the device can pay from now on. */
    public static void setReadyToPay(boolean readyToPay) {
        sReadyToPay = readyToPay;
    }

    /** For tests only: the token the next payment sheets hand back; null makes them end cancelled. */
    public static void setPaymentToken(String token) {
        sPaymentToken = token;
    }

    /**
     * This stub answers from the static readiness alone and ignores the request and the
     * environment, which is only logged, whereas Play services evaluates the request against the
     * device.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        Log.d("PaymentsClient", "isReadyToPay in environment " + mEnvironment + ": " + sReadyToPay);
        return new Task<>(sReadyToPay, null);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (sPaymentToken == null) {
            return new Task<>(null, new ApiException(new Status(CANCELED, "Payment sheet cancelled")));
        }
        return new Task<>(new PaymentData(new PaymentMethodToken(sPaymentToken)), null);
    }
}
