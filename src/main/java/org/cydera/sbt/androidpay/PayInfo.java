/*
 * Immutable payment request data passed from SbtAndroidPayModule to AndroidPayActivity. It is
 * Serializable so that it can travel as an Intent extra.
 */
package org.cydera.sbt.androidpay;

import java.io.Serializable;

/**
 * Data representing a PayInfo.
 */
public class PayInfo implements Serializable {

    // Common properties
    public final String mGateway;
    public final String mGatewayMerchantId;
    public final String mCurrencyCode;
    /**
     * Already formatted by parseOptions with two decimals and a period separator, for example
     * "12.50".
     */
    public final String mTotalPrice;

    public PayInfo(String gateway, String gatewayMerchantID, String currencyCode, String totalPrice) {
        mGateway = gateway;
        mGatewayMerchantId = gatewayMerchantID;
        mCurrencyCode = currencyCode;
        mTotalPrice = totalPrice;
    }

    @Override
    public String toString() {
        return "PayInfo: mGateway = " + mGateway + "; " +
                "mGatewayMerchantId = " + mGatewayMerchantId + "; " +
                "mCurrencyCode = " + mCurrencyCode + "; " +
                "mTotalPrice = " + mTotalPrice;
    }
}
