// Stand-in for the wallet SDK's base: the service types and card brands the app names.
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {
    public enum ServiceType {
        INAPP_PAYMENT
    }

    public enum Brand {
        VISA, MASTERCARD, AMERICANEXPRESS
    }
}
