package com.melbevex.sdk.hardware;

/**
 * This interface provides functions for audio device management:
 * changing the loudspeaker state and listening to audio focus changes
 */
public interface IAudioDeviceManager {
    /**
     * Switches the loudspeaker on when enable is true, off when false.
     */
    boolean enableLoudspeaker(boolean enable);

    void setAudioFocusChangeListener(IAudioFocusChangeListener listener);
}
