// Stand-in for the Google Pay payment method token.
package com.google.android.gms.wallet;

public class PaymentMethodToken {
    private final String mToken;

    PaymentMethodToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
