/*
 * PushNetworkApi calls it for each POST, after the URL and body are set, on whichever thread makes
 * the request.
 */
package com.zalmelio.android;

import android.content.Context;

import okhttp3.Request;

/**
 * Adds custom headers to every request sent to the push server.
 */
public interface HeaderProcessor {
    void attachCustomHeaders(Context context, Request.Builder builder);
}
