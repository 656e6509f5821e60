package org.cydera.sbt.sbtcaller;

/**
 * Two values, Normal and Push, naming the types of caller service.
 */
public enum CallerServiceType {
    Normal,
    Push
}
