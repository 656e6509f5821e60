/*
 * Single-method callback taking the focus change as a plain int.
 */
package com.melbevex.sdk.hardware;

/**
 * Receives audio focus changes, with the values of AudioManager.OnAudioFocusChangeListener.
 */
public interface IAudioFocusChangeListener {
    void onAudioFocusChange(int focusChange);
}
