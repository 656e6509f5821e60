// Stand-in for the wallet SDK's payment description; the stand-in payment sheet does not read it.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.ArrayList;

public class PaymentInfo {

    public enum PaymentProtocol {
        PROTOCOL_3DS
    }

    public enum AddressInPaymentSheet {
        DO_NOT_SHOW
    }

    public static class Builder {
        /**
         * Every setter here ignores its argument, unlike the real builder, which keeps it in the
         * PaymentInfo it builds.
         */
        public Builder setMerchantId(String merchantId) {
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            return this;
        }

        public Builder setPaymentProtocol(PaymentProtocol protocol) {
            return this;
        }

        public Builder setAddressInPaymentSheet(AddressInPaymentSheet address) {
            return this;
        }

        public Builder setAllowedCardBrands(ArrayList<SpaySdk.Brand> brands) {
            return this;
        }

        public Builder setCardHolderNameEnabled(boolean enabled) {
            return this;
        }

        public Builder setRecurringEnabled(boolean enabled) {
            return this;
        }

        public Builder setAmount(Amount amount) {
            return this;
        }

        /**
         * Returns an empty PaymentInfo, so nothing set above reaches the sheet.
         */
        public PaymentInfo build() {
            return new PaymentInfo();
        }
    }

    public static class Amount {
        private final String mTotalPrice;
        private final String mCurrencyCode;

        Amount(String totalPrice, String currencyCode) {
            mTotalPrice = totalPrice;
            mCurrencyCode = currencyCode;
        }

        @Override
        public String toString() {
            return mTotalPrice + " " + mCurrencyCode;
        }

        public static class Builder {
            private String mCurrencyCode;
            private String mTotalPrice;

            public Builder setCurrencyCode(String currencyCode) {
                mCurrencyCode = currencyCode;
                return this;
            }

            /**
             * Item price, tax and shipping are dropped here; only currency and total reach Amount.
             */
            public Builder setItemTotalPrice(String itemTotalPrice) {
                return this;
            }

            public Builder setTax(String tax) {
                return this;
            }

            public Builder setTotalPrice(String totalPrice) {
                mTotalPrice = totalPrice;
                return this;
            }

            public Builder setShippingPrice(String shippingPrice) {
                return this;
            }

            public Amount build() {
                return new Amount(mTotalPrice, mCurrencyCode);
            }
        }
    }
}
