/*
 * Two scaling modes, fill and fit, with no values attached.
 */
package com.melbevex.sdk.call;

/**
 * How video is scaled to the renderer.
 */
public enum RenderScaleType {
    SCALE_FILL,
    SCALE_FIT
}
