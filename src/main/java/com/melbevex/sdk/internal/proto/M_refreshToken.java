/*
 * Builds the refreshToken message from the user and a refresh token.
 */
package com.melbevex.sdk.internal.proto;

public class M_refreshToken extends Message {
    public M_refreshToken(String user, String refreshToken) {
        super("refreshToken");
        put("user", user).put("refreshToken", refreshToken);
    }
}
