/*
 * A React Native bridge to the Samsung Pay SDK for in-app payments: it checks whether Samsung Pay
 * is usable, opens its activation or update screens, and runs a payment. Each entry point builds a
 * PartnerInfo from the merchant id and the INAPP_PAYMENT service type. startSamsungPay stores the
 * JavaScript callback in mPayCallback. It builds a PaymentInfo from the options map through
 * makeTransactionDetails and getPaymentAmount. The SDK then reports the outcome to sendPayResult,
 * which invokes the stored callback once and clears it. If startSamsungPay is called again before
 * a result arrives, the stored callback is replaced.
 */
package org.cydera.sbt.samsungpay;

import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import java.util.ArrayList;

public class SbtSamsungPayModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;
    /**
     * Callback of the payment in progress; it is null once a result has been sent, because a React
     * Native callback may be invoked only once.
     */
    private Callback mPayCallback;

    public SbtSamsungPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @ReactMethod
    public void deviceSupportsSamsungPay(final String merchantId, final Callback supports) {
        Bundle bundle = new Bundle();
        // Every method here builds the same partner bundle; only the merchant id varies.
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(merchantId, bundle);
        SamsungPay samsungPay = new SamsungPay(this.mReactContext, partnerInfo);
        samsungPay.getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                // Statuses 0 and 1 pass along the bundle's "errorReason", and status 2 passes 0 as
                // its reason. Any other status becomes (-1, -1); for example, status 2 reaches
                // JavaScript as (2, 0).
                switch (status) {
                    case 0: {
                        int reason = bundle.getInt("errorReason");
                        supports.invoke(status, reason);
                        break;
                    }
                    case 1: {
                        int reason = bundle.getInt("errorReason");
                        supports.invoke(status, reason);
                        break;
                    }
                    case 2: {
                        supports.invoke(status, 0);
                        break;
                    }
                    default: {
                        supports.invoke(-1, -1);
                        break;
                    }
                }
            }

            @Override
            public void onFail(int errorCode, Bundle bundle) {
                // A failed status query is reported as status -1 with the SDK error code, so only
                // the second value tells it apart from the default case.
                supports.invoke(-1, errorCode);
            }
        });
    }

    /**
     * Starts the Samsung Pay app's activation flow; no result is sent back to JavaScript.
     */
    @ReactMethod
    private void activateSamsungPayApp(final String merchantId) {
        Bundle bundle = new Bundle();
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(merchantId, bundle);
        SamsungPay samsungPay = new SamsungPay(this.mReactContext, partnerInfo);
        samsungPay.activateSamsungPay();
    }

    /**
     * Opens the Samsung Pay update page; no result is sent back to JavaScript.
     */
    @ReactMethod
    private void updateSamsungPayApp(final String merchantId) {
        Bundle bundle = new Bundle();
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(merchantId, bundle);
        SamsungPay samsungPay = new SamsungPay(this.mReactContext, partnerInfo);
        samsungPay.goToUpdatePage();
    }

    @ReactMethod
    public void startSamsungPay(final String merchantId, final ReadableMap options, final Callback callback) {
        // The callback is stored before the try block so the catch below can report setup errors
        // through it.
        this.mPayCallback = callback;

        try {
            Bundle bundle = new Bundle();
            bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
            PartnerInfo partnerInfo = new PartnerInfo(merchantId, bundle);
            final PaymentManager manager = new PaymentManager(this.mReactContext, partnerInfo);
            // Reads every options key that makeTransactionDetails and getPaymentAmount use.
            PaymentInfo paymentInfo = this.makeTransactionDetails(options);
            manager.startInAppPay(paymentInfo, new PaymentManager.TransactionInfoListener() {
                @Override
                public void onCardInfoUpdated(CardInfo cardInfo) {
                    try {
                        // The amount is rebuilt from the original options whenever the card
                        // changes. Exceptions are only printed, so the payment sheet keeps
                        // running.
                        manager.updateAmount(getPaymentAmount(options));
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAddressUpdated(PaymentInfo paymentInfo) {
                    try {
                        // The same recalculation runs when the address changes, though the address
                        // is hidden from the sheet.
                        manager.updateAmount(getPaymentAmount(options));
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(PaymentInfo paymentInfo, String s, Bundle bundle) {
                    // The SDK's result string goes back as the result; the -1 is ignored because
                    // the string is not null.
                    sendPayResult(s, -1);
                }

                @Override
                public void onFailure(int error, Bundle bundle) {
                    // A null result selects the error branch in sendPayResult, which reports
                    // (null, error).
                    sendPayResult(null, error);
                }
            });
        } catch (NullPointerException | IllegalStateException | IllegalArgumentException e) {
            // Setup failures reach JavaScript as (null, -1, message), a three-value shape, unlike
            // the two-value errors sent by sendPayResult.
            this.mPayCallback.invoke(null, -1, e.getMessage());
        }
    }

    private PaymentInfo makeTransactionDetails(final ReadableMap options) {
        // Only Visa, Mastercard and American Express cards are offered.
        final ArrayList<SpaySdk.Brand> allowedBrands = new ArrayList<>();
        allowedBrands.add(SpaySdk.Brand.VISA);
        allowedBrands.add(SpaySdk.Brand.MASTERCARD);
        allowedBrands.add(SpaySdk.Brand.AMERICANEXPRESS);

        PaymentInfo.Amount amount = this.getPaymentAmount(options);

        // This merchantId comes from the options map and is separate from the merchantId argument
        // used for PartnerInfo. The sheet uses 3DS and hides the address.
        PaymentInfo paymentInfo = new PaymentInfo.Builder()
                .setMerchantId(options.getString("merchantId"))
                .setMerchantName(options.getString("merchantName"))
                .setOrderNumber(options.getString("orderNumber"))
                .setPaymentProtocol(PaymentInfo.PaymentProtocol.PROTOCOL_3DS)
                .setAddressInPaymentSheet(PaymentInfo.AddressInPaymentSheet.DO_NOT_SHOW)
                .setAllowedCardBrands(allowedBrands)
                .setCardHolderNameEnabled(options.getBoolean("isCardHolderNameEnabled"))
                .setRecurringEnabled(options.getBoolean("isRecurringEnabled"))
                .setAmount(amount)
                .build();

        return paymentInfo;
    }

    private PaymentInfo.Amount getPaymentAmount(final ReadableMap options) {
        // Amounts are passed on as strings, unparsed; shipping is always "0". Keys needed:
        // currencyCode, itemTotalPrice, tax, totalPrice.
        PaymentInfo.Amount amount = new PaymentInfo.Amount.Builder()
                .setCurrencyCode(options.getString("currencyCode"))
                .setItemTotalPrice(options.getString("itemTotalPrice"))
                .setTax(options.getString("tax"))
                .setTotalPrice(options.getString("totalPrice"))
                .setShippingPrice("0")
                .build();

        return amount;
    }

    private void sendPayResult(String resultCode, int errorCode) {
        // A second result after the callback has been cleared is dropped.
        if (this.mPayCallback != null) {
            if (resultCode != null) {
                // Success is sent as a single argument and failure as (null, errorCode), so
                // JavaScript can tell them apart by the first value.
                this.mPayCallback.invoke(resultCode);
            } else {
                this.mPayCallback.invoke(null, errorCode);
            }

            // Cleared so the same callback is never invoked twice.
            this.mPayCallback = null;
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.SbtSamsungPay.
        return "SbtSamsungPay";
    }
}
