/*
 * React Native module that lets JavaScript check device support for card payments and start a
 * payment. initializeAndroidPay stores the JS callback, turns the options map into a PayInfo and
 * opens AndroidPayActivity on top of MainActivity. The result comes back as a local broadcast on
 * LOCAL_INTENT, which the lifecycle-managed receiver passes to sendPayResult. sendPayResult
 * invokes the stored callback once and then clears it. Both the client lookup and the launch use
 * the current activity, which must be a MainActivity.
 */
package org.cydera.sbt.androidpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.WalletConstants;
import com.garveren.app.AndroidPayActivity;
import com.garveren.app.MainActivity;

import java.text.DecimalFormat;

public class SbtAndroidPayModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * The pattern has no grouping, so the only locale-dependent character is the decimal
     * separator, which parseOptions normalises.
     */
    private static final DecimalFormat sFormat = new DecimalFormat("0.00");

    private ReactApplicationContext mReactContext;

    public static final String LOCAL_INTENT = "com.garveren.ACTION_PAY_LOCAL";

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Holds the JS callback of the latest initializeAndroidPay call. It is null once a result has
     * been delivered, so a broadcast arriving later is ignored.
     */
    private Callback mPayCallback;

    public SbtAndroidPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String token = intent.getStringExtra(Constants.EXTRA_TOKEN);
                // A missing error code defaults to -1.
                int errorCode = intent.getIntExtra(Constants.EXTRA_ERROR_CODE, -1);
                String errorMessage = intent.getStringExtra(Constants.EXTRA_ERROR_MESSAGE);
                sendPayResult(token, errorCode, errorMessage);
            }
        };
        // Without this listener, onHostResume and onHostDestroy would never run and the receiver
        // would never be registered.
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
        // onHostPause leaves the receiver registered, so a result broadcast while
        // AndroidPayActivity covers the host still reaches sendPayResult. Each resume replaces the
        // earlier registration; the last one is removed on destroy.
        LocalBroadcastManager.getInstance(mReactContext).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(mReactContext)
                .registerReceiver(mBroadcastReceiver, new IntentFilter(LOCAL_INTENT));
    }

    @Override
    public void onHostPause() {

    }

    /**
     * Removes the registration made by the last onHostResume.
     */
    @Override
    public void onHostDestroy() {
        LocalBroadcastManager.getInstance(mReactContext)
                .unregisterReceiver(mBroadcastReceiver);
    }

    @ReactMethod
    public void deviceSupportsAndroidPay(final Callback supports) {
        Log.d("AndroidPay", "deviceSupportsAndroidPay");
        PaymentsClient client = getClient();
        // With no current activity there is no client, so support is reported as false without
        // sending any request.
        if (client == null) {
            supports.invoke(false);
            return;
        }
        Log.d("AndroidPay", "deviceSupportsAndroidPay client");
        // Readiness counts both plain cards and tokenized cards as acceptable methods.
        IsReadyToPayRequest req = IsReadyToPayRequest.newBuilder()
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_CARD)
                .addAllowedPaymentMethod(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD)
                .build();
        client.isReadyToPay(req).addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        try {
                            // Any API failure is logged and reported as false, so the JS callback
                            // gets a boolean on every path.
                            boolean result = task.getResult(ApiException.class);
                            Log.d("AndroidPay", "deviceSupportsAndroidPay task complete, result = " + result);
                            supports.invoke(result);
                        } catch (ApiException exception) {
                            Log.d("AndroidPay", "deviceSupportsAndroidPay task complete, result = " + exception.getMessage());
                            supports.invoke(false);
                        }
                    }
                });
    }

    @ReactMethod
    public void initializeAndroidPay(final ReadableMap options, final Callback payCallback) {
        // Replaces any callback still pending from an earlier call, so only the newest caller
        // receives the result.
        mPayCallback = payCallback;
        initPayTransaction(parseOptions(options));
    }

    @ReactMethod
    public void destroyAndroidPay() {

    }

    @Override
    public String getName() {
        return "SbtAndroidPay";
    }

    private PayInfo parseOptions(ReadableMap options) {
        String gateway = options.getString("gateway");
        String gatewayMerchantId = options.getString("gatewayMerchantId");
        String currencyCode = options.getString("currencyCode");
        // Example: 12.5 formats as "12.50"; in a locale whose decimal separator is a comma it
        // formats as "12,50", and the replace turns that into "12.50".
        String totalPrice = sFormat.format(options.getDouble("totalPrice")).replaceAll(",", ".");

        return new PayInfo(gateway, gatewayMerchantId, currencyCode, totalPrice);
    }

    private PaymentsClient getClient() {
        // The cast requires the host activity to be MainActivity, which supplies the
        // PaymentsClient.
        MainActivity activity = (MainActivity) mReactContext.getCurrentActivity();
        return activity != null ? activity.getPaymentsClient() : null;
    }

    private void initPayTransaction(PayInfo payInfo) {
        // Without a current activity nothing is launched, and the stored callback stays pending.
        MainActivity activity = (MainActivity) mReactContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AndroidPayActivity.class);
        intent.putExtra(Constants.EXTRA_ITEMS, payInfo);
        activity.startActivity(intent);
    }

    private void sendPayResult(String token, int errorCode, String errorMessage) {
        if (mPayCallback != null) {
            // Success invokes the callback with just the token. Failure invokes it with (null,
            // errorCode), for example (null, -1) when the broadcast carried no code. The error
            // message is not passed on.
            if (token != null) {
                mPayCallback.invoke(token);
            } else {
                mPayCallback.invoke(null, errorCode);
            }
            // Clearing the callback keeps a React callback from being invoked a second time by a
            // repeated broadcast.
            mPayCallback = null;
        }
    }

}
