/*
 * Request callback with string results, push-server exceptions as errors, and numeric progress
 * updates.
 */
package com.zalmelio.android;

import com.zalmelio.android.exception.PushServerErrorException;

public interface RequestProgressCallback extends RequestCallback<String, PushServerErrorException> {
    void onProgress(double progress);
}
