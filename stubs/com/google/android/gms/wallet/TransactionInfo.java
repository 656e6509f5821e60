// Stand-in for the Google Pay transaction part of a payment request.
package com.google.android.gms.wallet;

public class TransactionInfo {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * These setters drop their values; the Google Pay builder keeps them in the built
         * TransactionInfo.
         */
        public Builder setTotalPriceStatus(int totalPriceStatus) {
            return this;
        }

        public Builder setTotalPrice(String totalPrice) {
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public TransactionInfo build() {
            return new TransactionInfo();
        }
    }
}
