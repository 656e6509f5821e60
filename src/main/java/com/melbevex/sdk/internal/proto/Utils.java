/*
 * Static helpers for the message layer; cleanHeaders filters user headers down to those a call may
 * send.
 */
package com.melbevex.sdk.internal.proto;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Keeps the headers a call may carry to the other party: custom "X-" headers and the SDK's
     * own "VI-" ones. Anything else, e.g. headers received with an incoming call and passed back,
     * is dropped.
     */
    public static Map<String, String> cleanHeaders(Map<String, String> headers) {
        Map<String, String> clean = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // The prefix test is case-sensitive: {"X-Tag":"a","x-low":"b","VI-Id":"c"} keeps
                // only X-Tag and VI-Id, and the result is always a new map.
                if (header.getKey().startsWith("X-") || header.getKey().startsWith("VI-")) {
                    clean.put(header.getKey(), header.getValue());
                }
            }
        }
        return clean;
    }
}
