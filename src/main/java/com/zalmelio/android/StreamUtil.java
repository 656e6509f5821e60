package com.zalmelio.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamUtil {
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    private StreamUtil() {
    }

    /**
     * Returns null for a null stream, not an empty array. Reads to the end without closing the
     * stream.
     */
    @Nullable
    static byte[] toByteArray(@Nullable final InputStream inputStream) throws IOException {

        if (null == inputStream) {
            return null;
        } else {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            copy(inputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
    }

    private static long copy(@NonNull final InputStream input, @NonNull final OutputStream output) throws IOException {
        final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        // read returns -1 at end of stream. Only the first n bytes are written, since a read may
        // fill the buffer partially.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }
}
