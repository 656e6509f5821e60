/*
 * Builds the registerPushToken message carrying one push token.
 */
package com.melbevex.sdk.internal.proto;

public class M_registerPushToken extends Message {
    public M_registerPushToken(String token) {
        super("registerPushToken");
        put("token", token);
    }
}
