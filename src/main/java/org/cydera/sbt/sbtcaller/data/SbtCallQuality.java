/*
 * Call quality levels, sent to the bridge by ordinal, so Good is 0 and Unknown is 3.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtCallQuality {
    Good,
    Normal,
    Bad,
    Unknown
}
