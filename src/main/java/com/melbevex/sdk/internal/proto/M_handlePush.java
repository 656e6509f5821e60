/*
 * Builds the handlePush message carrying a raw push payload string.
 */
package com.melbevex.sdk.internal.proto;

public class M_handlePush extends Message {
    public M_handlePush(String payload) {
        super("handlePush");
        put("payload", payload);
    }
}
