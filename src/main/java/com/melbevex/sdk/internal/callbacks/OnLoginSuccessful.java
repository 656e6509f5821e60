/*
 * Wraps the display name at index 0 and the AuthParams at index 1; getLoginTokens returns the
 * AuthParams object that was passed in.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.client.AuthParams;

public class OnLoginSuccessful extends Callback {
    public OnLoginSuccessful(String displayName, AuthParams authParams) {
        this.params.add(displayName);
        this.params.add(authParams);
    }

    public String getDisplayName() {
        return (String) params.get(0);
    }

    public AuthParams getLoginTokens() {
        return (AuthParams) params.get(1);
    }
}
