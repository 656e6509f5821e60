// Stand-in for the wallet SDK's app service, a billing service: its status is "not ready, setup not
// completed" unless a test's own call sets another; the activation and update pages it would open are
// only recorded.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SamsungPay extends SpaySdk {
    public static final int SPAY_NOT_READY = 1;
    public static final int ERROR_SETUP_NOT_COMPLETED = 3;

    private static int sStatus = SPAY_NOT_READY;
    private static int sErrorReason = ERROR_SETUP_NOT_COMPLETED;
    private static final List<String> sPagesShown = new ArrayList<>();

    private final PartnerInfo mPartnerInfo;

    /**
     * The context is ignored here; the real SDK uses it to reach the installed wallet app.
     */
    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        mPartnerInfo = partnerInfo;
    }

    /** For tests only: the status (and its error reason) reported from now on. */
    public static void setStatus(int status, int errorReason) {
        sStatus = status;
        sErrorReason = errorReason;
    }

    /** The pages opened so far, as "activate|update serviceId serviceType". */
    public static List<String> getPagesShown() {
        return sPagesShown;
    }

    /**
     * Returns the setStatus values without asking the wallet app, as the real SDK does; onFail
     * never fires here.
     */
    public void getSamsungPayStatus(final StatusListener listener) {
        final Bundle bundle = new Bundle();
        bundle.putInt("errorReason", sErrorReason);
        final int status = sStatus;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(status, bundle));
    }

    /**
     * Opens no page, unlike the real SDK; this and goToUpdatePage only log and record.
     */
    public void activateSamsungPay() {
        showPage("activate");
    }

    public void goToUpdatePage() {
        showPage("update");
    }

    private void showPage(String page) {
        Log.d("SamsungPay", page + " " + mPartnerInfo.describe());
        sPagesShown.add(page + " " + mPartnerInfo.describe());
    }
}
