/*
 * Checks how PushToTalkUtil handles a recorder that fails to start. DeviceRecorder shadows
 * MediaRecorder for this class: start throws while micTaken is set, stop throws unless the
 * recorder is recording, and release counts its calls. With this shadow the test can see whether
 * the utility releases a recorder it never started without calling stop on it.
 */
package com.huawei.rcs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.MediaRecorder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushToTalkUtilTest.DeviceRecorder.class)
public class PushToTalkUtilTest {

    /** A device's recorder: start needs the microphone free, stop a recording. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Static, so it can be set on the class before the utility creates and starts its
         * recorder.
         */
        static boolean micTaken;
        /**
         * Counts release calls on every recorder in this test.
         */
        static int released;

        @Override
        @Implementation
        protected void start() {
            if (micTaken) {
                throw new IllegalStateException("microphone in use");
            }
            super.start();
        }

        @Override
        @Implementation
        protected void stop() {
            // An Android MediaRecorder also rejects stop without a recording, so a stop after the
            // failed start throws here instead of passing unnoticed.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("not recording");
            }
            super.stop();
        }

        @Override
        @Implementation
        protected void release() {
            released++;
            super.release();
        }
    }

    private final PushToTalkUtil ptt = PushToTalkUtil.getInstance(RuntimeEnvironment.getApplication());

    /** The recorder never started: the start fails, and the recorder is released. */
    @Test
    public void recordingFailsWhileTheMicrophoneIsTaken() {
        DeviceRecorder.micTaken = true;

        // rec4PttStart reports the exception from start as false instead of letting it propagate.
        assertFalse(ptt.rec4PttStart(new File(System.getProperty("java.io.tmpdir"), "ptt.amr").getPath()));
        // With no recording in progress, getMaxAmplitude gives -1.
        assertEquals(-1, ptt.getMaxAmplitude());
        // Exactly one release means the failed recorder was freed once and not twice.
        assertEquals(1, DeviceRecorder.released);
    }
}
