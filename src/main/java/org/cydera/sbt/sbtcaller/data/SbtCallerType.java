/*
 * Caller kinds, written into the call map by constant name, not by ordinal.
 */
package org.cydera.sbt.sbtcaller.data;

public enum SbtCallerType {
    MelbeVex,
    Huawei
}
