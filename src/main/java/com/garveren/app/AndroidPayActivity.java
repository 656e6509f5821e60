/*
 * Runs a one-shot card payment through the Google Play services Wallet API and reports the outcome
 * by local broadcast. onCreate reads a PayInfo from the launching intent, turns its price,
 * currency and gateway fields into a PaymentDataRequest, and starts the payment sheet under
 * request code 1004. onActivityResult receives the sheet's result. It then sends either the
 * payment token or an error code and message on the com.garveren.ACTION_PAY_LOCAL action, after
 * which the activity finishes.
 */
package com.garveren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.util.Arrays;

import org.cydera.sbt.androidpay.PayInfo;

public class AndroidPayActivity extends Activity {

  /**
   * Bound to the production Wallet environment in onCreate and used once to load payment data.
   */
  protected PaymentsClient mPaymentsClient;
  /**
   * Delivers only to receivers in this app's process; both the token path and handleError send
   * through it.
   */
  private LocalBroadcastManager mLocalBroadcastManager;
  /**
   * Passed to resolveTask and matched in onActivityResult; results with any other request code are
   * ignored and leave the activity open.
   */
  public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 1004;

  public AndroidPayActivity() {
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build();
    mPaymentsClient = Wallet.getPaymentsClient(this, walletOptions);

    // The launcher must put a non-null PayInfo under EXTRA_ITEMS, since createPaymentDataRequest
    // logs it and reads its fields directly.
    PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("EXTRA_ITEMS");
    mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    PaymentDataRequest request = createPaymentDataRequest(payInfo);
    if (request != null) {
      // resolveTask shows the payment sheet and delivers the outcome to onActivityResult under
      // LOAD_PAYMENT_DATA_REQUEST_CODE.
      AutoResolveHelper.resolveTask(
              mPaymentsClient.loadPaymentData(request),
              this,
              LOAD_PAYMENT_DATA_REQUEST_CODE);
    }
  }

  /**
   * Builds the request from PayInfo. It sets a final total in the PayInfo currency, allows plain
   * and tokenized card methods, and accepts only the four card networks listed below. For example,
   * a total of "10.00" with currency "USD" asks the sheet for a final charge of 10.00 USD.
   */
  private PaymentDataRequest createPaymentDataRequest(PayInfo payInfo) {
    String TAG = "SBTAndroidPay";
      Log.d(TAG, payInfo.toString());

       PaymentDataRequest.Builder request =
              PaymentDataRequest.newBuilder()
                      .setTransactionInfo(
                              TransactionInfo.newBuilder()
                                      .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                                      .setTotalPrice(payInfo.mTotalPrice)
                                      .setCurrencyCode(payInfo.mCurrencyCode)
                                      .build())
                      .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                      .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                      .setCardRequirements(
                              CardRequirements.newBuilder()
                                      .addAllowedCardNetworks(Arrays.asList(
                                              WalletConstants.CARD_NETWORK_AMEX,
                                              WalletConstants.CARD_NETWORK_DISCOVER,
                                              WalletConstants.CARD_NETWORK_VISA,
                                              WalletConstants.CARD_NETWORK_MASTERCARD))
                                      .build());

      // With gateway tokenization the token in the result is produced for the gateway named here,
      // under the given merchant id.
      request.setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters.newBuilder()
                      .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                      .addParameter("gateway", payInfo.mGateway)
                      .addParameter("gatewayMerchantId", payInfo.mGatewayMerchantId)
                      .build());


    return request.build();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        // Only the token string is forwarded. Receivers tell success from failure by whether
        // EXTRA_TOKEN or EXTRA_ERROR_CODE is present.
        PaymentData  paymentData = PaymentData.getFromIntent(data);
        String token = paymentData.getPaymentMethodToken().getToken();
        Intent intent = new Intent("com.garveren.ACTION_PAY_LOCAL");
        intent.putExtra("EXTRA_TOKEN", token);
        mLocalBroadcastManager.sendBroadcast(intent);
        finish();
      } else {
        // Any non-OK result, including a user cancel, lands here. The status is read from the
        // intent when the Wallet API attached one.
        Status status = AutoResolveHelper.getStatusFromIntent(data);
        if (status != null) {
          handleError(status.getStatusCode(), status.getStatusMessage());
        } else {
          // Without a status, code 0 and an empty message are sent, so the receiver still gets a
          // reply and the activity still closes.
          handleError(0, "");
        }
      }
    }
  }

  /**
   * Broadcasts the failure on the same action as success and then finishes, so each handled result
   * produces one broadcast and one finish.
   */
  private void handleError(int statusCode, String statusMessage) {
    Intent intent = new Intent("com.garveren.ACTION_PAY_LOCAL");
    intent.putExtra("EXTRA_ERROR_CODE", statusCode);
    intent.putExtra("EXTRA_ERROR_MESSAGE", statusMessage);
    mLocalBroadcastManager.sendBroadcast(intent);
    finish();
  }
}
