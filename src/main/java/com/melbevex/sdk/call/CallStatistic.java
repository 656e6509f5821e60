/*
 * Plain public-field structures for one statistics snapshot. Send-side audio and video figures sit
 * at the top level, and per-endpoint receive figures sit in a map keyed by IEndpoint. The nested
 * classes are int counters, plus codec names on the send side, and nothing here computes or checks
 * them. Receive figures exist only inside EndpointStatistics, which pairs one audio and one video
 * entry.
 */
package com.melbevex.sdk.call;

import java.util.Map;

/**
 * Call statistics: what was sent, and what was received from each endpoint.
 */
public class CallStatistic {
    /**
     * Keyed by endpoint object, so lookups depend on how IEndpoint implements equals and hashCode.
     */
    public Map<IEndpoint, EndpointStatistics> endpointStatistics;
    public AudioSendStatistics audioSendStatistics;
    public VideoSendStatistics videoSendStatistics;

    public static class AudioSendStatistics {
        public int bytes;
        public int packets;
        public int packetsLost;
        public String codecName;
        public int packetLoss;
        public int packetLossCurrent;
    }

    public static class VideoSendStatistics {
        public int bytes;
        public int packets;
        public int packetsLost;
        public String codecName;
        public int packetLoss;
        public int packetLossCurrent;
        public int frameWidth;
        public int frameHeight;
        public int cameraFrameWidth;
        public int cameraFrameHeight;
        public int fps;
    }

    public static class AudioReceiveStatistics {
        public int bytes;
        public int packets;
        public int packetsLost;
        public int jitter;
        public int jitterBufferMs;
        public int packetLoss;
    }

    public static class VideoReceiveStatistics {
        public int bytes;
        public int packets;
        public int packetsLost;
        public int jitterBufferMs;
        public int frameWidth;
        public int frameHeight;
        public int fps;
        public int packetLoss;
    }

    public static class EndpointStatistics {
        public AudioReceiveStatistics audioReceiveStatistics;
        public VideoReceiveStatistics videoReceiveStatistics;
    }
}
