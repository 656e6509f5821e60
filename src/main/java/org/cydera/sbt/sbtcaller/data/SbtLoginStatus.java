/*
 * Login stages, sent by ordinal from LoggedOut as 0 to LoggedIn as 2.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtLoginStatus {
    LoggedOut,
    LoggingIn,
    LoggedIn
}
