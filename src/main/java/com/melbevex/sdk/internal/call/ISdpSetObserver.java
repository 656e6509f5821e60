/*
 * Receives the outcome of applying a local or remote description: success, or an error text.
 */
package com.melbevex.sdk.internal.call;

interface ISdpSetObserver {
    void onSetSuccess();

    void onSetFailure(String error);
}
