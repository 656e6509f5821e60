// Stand-in for the WebRTC media engine's legacy stats report (org.webrtc).
package org.webrtc;

public class StatsReport {
    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final Value[] values;

    /**
     * Has no type or timestamp, unlike WebRTC's StatsReport.
     */
    public StatsReport(String id, Value[] values) {
        this.id = id;
        this.values = values;
    }
}
