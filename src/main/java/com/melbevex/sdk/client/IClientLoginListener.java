/*
 * Five events. Login and token refresh each have a success carrying AuthParams and a failure
 * carrying a LoginError, and a fifth passes a one-time key string.
 */
package com.melbevex.sdk.client;

/**
 * This interface contains callbacks which notify about login and token refresh results
 */
public interface IClientLoginListener {
    void onLoginSuccessful(String displayName, AuthParams authParams);

    void onLoginFailed(LoginError reason);

    void onRefreshTokenFailed(LoginError reason);

    void onRefreshTokenSuccess(AuthParams authParams);

    void onOneTimeKeyGenerated(String key);
}
