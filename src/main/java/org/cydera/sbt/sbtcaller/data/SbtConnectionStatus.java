/*
 * Connection stages, sent by ordinal; 0 is NotConnected.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtConnectionStatus {
    NotConnected,
    Connecting,
    Connected
}
