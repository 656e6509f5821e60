/*
 * Immutable token bundle: the constructor fixes both tokens and their expiries, and only getters
 * follow. Expiry and token alternate, access pair first, so (3600, a, 86400, r) gives an access
 * expiry of 3600 and a refresh expiry of 86400.
 */
package com.melbevex.sdk.client;

/**
 * Tokens received at login or token refresh. Expiry times are in seconds from receipt.
 */
public class AuthParams {
    private final int accessTokenTimeExpired;
    private final String accessToken;
    private final int refreshTokenTimeExpired;
    private final String refreshToken;

    public AuthParams(int accessTokenTimeExpired, String accessToken, int refreshTokenTimeExpired, String refreshToken) {
        this.accessTokenTimeExpired = accessTokenTimeExpired;
        this.accessToken = accessToken;
        this.refreshTokenTimeExpired = refreshTokenTimeExpired;
        this.refreshToken = refreshToken;
    }

    public int getAccessTokenTimeExpired() {
        return accessTokenTimeExpired;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getRefreshTokenTimeExpired() {
        return refreshTokenTimeExpired;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
