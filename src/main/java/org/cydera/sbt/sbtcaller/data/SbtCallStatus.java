/*
 * Call stages, sent to the bridge by ordinal, from Null as 0 to Active as 4.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtCallStatus {
    Null,
    Incoming,
    Outgoing,
    Connected,
    Active
}
