/*
 * Splits text into 4000-character pieces: 9000 characters are logged as 0–4000, 4000–8000 and
 * 8000–9000, while null or empty text logs nothing.
 */
package com.melbevex.sdk.internal.utils;

import com.melbevex.sdk.internal.Logger;

public class MelbeVexUtils {
    private static final int LOGCAT_CHUNK = 4000;

    /**
     * Logs a text longer than one logcat entry holds, in pieces.
     */
    public static void logLargeString(String text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i += LOGCAT_CHUNK) {
            Logger.d(text.substring(i, Math.min(text.length(), i + LOGCAT_CHUNK)));
        }
    }
}
