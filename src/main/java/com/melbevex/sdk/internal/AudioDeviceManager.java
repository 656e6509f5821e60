/*
 * Wraps the system AudioManager, fetched once from the context. The loudspeaker switch writes the
 * speakerphone setting and reads it back, and a focus listener is accepted but never called.
 */
package com.melbevex.sdk.internal;

import android.content.Context;
import android.media.AudioManager;

import com.melbevex.sdk.hardware.IAudioDeviceManager;
import com.melbevex.sdk.hardware.IAudioFocusChangeListener;

/**
 * Audio routing over the system AudioManager.
 */
class AudioDeviceManager implements IAudioDeviceManager {
    private final AudioManager audioManager;

    AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean enableLoudspeaker(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
        // Returns whether the read-back state matches the request, so false means the system did
        // not apply it. Turning the speaker off when it is already off still returns true.
        return audioManager.isSpeakerphoneOn() == enable;
    }

    @Override
    public void setAudioFocusChangeListener(IAudioFocusChangeListener listener) {
        // The SDK requests no audio focus, so there are no focus changes to report.
    }
}
