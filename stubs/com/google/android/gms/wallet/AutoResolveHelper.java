// Stand-in for the Google Pay result helper: delivers a finished payment task to the activity's
// onActivityResult, as the payment sheet would: RESULT_OK with the payment data, or RESULT_ERROR with the Status.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS_CODE = "com.google.android.gms.wallet.statusCode";
    private static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.wallet.statusMessage";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(done -> {
            Intent data = new Intent();
            int resultCode = Activity.RESULT_OK;
            if (done.getException() instanceof ApiException) {
                Status status = ((ApiException) done.getException()).getStatus();
                data.putExtra(EXTRA_STATUS_CODE, status.getStatusCode());
                data.putExtra(EXTRA_STATUS_MESSAGE, status.getStatusMessage());
                resultCode = RESULT_ERROR;
            } else {
                PaymentData paymentData = (PaymentData) done.getResult(RuntimeException.class);
                data.putExtra(PaymentData.EXTRA_TOKEN, paymentData.getPaymentMethodToken().getToken());
            }
            try {
                // This stub calls onActivityResult straight away on the main looper instead of
                // opening a payment sheet, whereas with Play services the result reaches the
                // activity later.
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS_CODE)) {
            return null;
        }
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0), data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
