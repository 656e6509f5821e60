// Stand-in for the wallet SDK's partner description: the service id and its data.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class PartnerInfo {
    private final String mServiceId;
    private final Bundle mData;

    public PartnerInfo(String serviceId, Bundle data) {
        mServiceId = serviceId;
        mData = data;
    }

    String describe() {
        return mServiceId + " " + mData.getString("PartnerServiceType");
    }
}
