// Stand-in for the Google Pay tokenization part of a payment request.
package com.google.android.gms.wallet;

public class PaymentMethodTokenizationParameters {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The type and the parameters are discarded, unlike Play services.
     */
    public static class Builder {
        public Builder setPaymentMethodTokenizationType(int tokenizationType) {
            return this;
        }

        public Builder addParameter(String name, String value) {
            return this;
        }

        public PaymentMethodTokenizationParameters build() {
            return new PaymentMethodTokenizationParameters();
        }
    }
}
