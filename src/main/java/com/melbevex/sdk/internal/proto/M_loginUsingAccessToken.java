/*
 * Builds the loginUsingAccessToken message carrying the user and an access token.
 */
package com.melbevex.sdk.internal.proto;

public class M_loginUsingAccessToken extends Message {
    public M_loginUsingAccessToken(String user, String token) {
        super("loginUsingAccessToken");
        put("user", user).put("token", token);
    }
}
