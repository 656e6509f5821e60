/*
 * Carries the audio constraints and the initial enabled flag for a call's local audio; Call builds
 * it with four mandatory constraints and audio on.
 */
package com.melbevex.sdk.internal.call;

import org.webrtc.MediaConstraints;

class PCAudioParameters {
    MediaConstraints constraints;
    boolean audioEnabled;

    PCAudioParameters(MediaConstraints constraints, boolean audioEnabled) {
        this.constraints = constraints;
        this.audioEnabled = audioEnabled;
    }
}
