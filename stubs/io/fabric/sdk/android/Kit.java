// Stand-in for the crash-reporting framework: a kit it starts.
package io.fabric.sdk.android;

/**
 * Not generic and has no methods, unlike Fabric's Kit.
 */
public abstract class Kit {
}
