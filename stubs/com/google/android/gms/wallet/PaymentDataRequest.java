// Stand-in for the Google Pay payment request; the stand-in client answers without reading it.
package com.google.android.gms.wallet;

public class PaymentDataRequest {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every setter here discards its argument, whereas Play services builds the request from them.
     */
    public static class Builder {
        public Builder setTransactionInfo(TransactionInfo transactionInfo) {
            return this;
        }

        public Builder addAllowedPaymentMethod(int paymentMethod) {
            return this;
        }

        public Builder setCardRequirements(CardRequirements cardRequirements) {
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters parameters) {
            return this;
        }

        public PaymentDataRequest build() {
            return new PaymentDataRequest();
        }
    }
}
