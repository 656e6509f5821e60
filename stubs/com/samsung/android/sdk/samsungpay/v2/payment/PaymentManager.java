// Stand-in for the wallet SDK's in-app payment sheet, a billing service: it picks a card, asks for the
// amount, then fails with ERROR_USER_CANCELED unless a test's own call has handed it a payment credential.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

public class PaymentManager {
    public static final int ERROR_USER_CANCELED = -7;

    private static String sPaymentCredential;

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
    }

    /** For tests only: the credential the next payments succeed with; null makes them fail. */
    public static void setPaymentCredential(String paymentCredential) {
        sPaymentCredential = paymentCredential;
    }

    /**
     * Shows no sheet: on the main looper it reports a blank card and then the result at once,
     * unlike the real sheet, which waits for updateAmount first.
     */
    public void startInAppPay(final PaymentInfo paymentInfo, final TransactionInfoListener listener) {
        final String credential = sPaymentCredential;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onCardInfoUpdated(new CardInfo());
            if (credential != null) {
                listener.onSuccess(paymentInfo, credential, new Bundle());
            } else {
                listener.onFailure(ERROR_USER_CANCELED, new Bundle());
            }
        });
    }

    public void updateAmount(PaymentInfo.Amount amount) {
        Log.d("PaymentManager", "amount " + amount);
    }

    public interface TransactionInfoListener {
        void onCardInfoUpdated(CardInfo cardInfo);

        void onAddressUpdated(PaymentInfo paymentInfo);

        void onSuccess(PaymentInfo paymentInfo, String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }
}
