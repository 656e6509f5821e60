// Stand-in for the Google Pay readiness request; the stand-in client answers without reading it.
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * This stub ignores the method, unlike Play services.
         */
        public Builder addAllowedPaymentMethod(int paymentMethod) {
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest();
        }
    }
}
