// Stand-in for the Google Pay payment result: the payment method token, carried in a result Intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    static final String EXTRA_TOKEN = "com.google.android.gms.wallet.PaymentData.token";

    private final PaymentMethodToken mPaymentMethodToken;

    PaymentData(PaymentMethodToken paymentMethodToken) {
        mPaymentMethodToken = paymentMethodToken;
    }

    public static PaymentData getFromIntent(Intent data) {
        return data == null || !data.hasExtra(EXTRA_TOKEN) ? null
                : new PaymentData(new PaymentMethodToken(data.getStringExtra(EXTRA_TOKEN)));
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return mPaymentMethodToken;
    }
}
