/*
 * Builds the login message from user, password and role strings.
 */
package com.melbevex.sdk.internal.proto;

public class M_login extends Message {
    public M_login(String user, String password, String role) {
        super("login");
        put("user", user).put("password", password).put("role", role);
    }
}
