/*
 * Wraps the AuthParams of a successful refresh at index 0; getLoginTokens hands back that same
 * object.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.client.AuthParams;

public class OnRefreshTokenSuccess extends Callback {
    public OnRefreshTokenSuccess(AuthParams authParams) {
        this.params.add(authParams);
    }

    public AuthParams getLoginTokens() {
        return (AuthParams) params.get(0);
    }
}
