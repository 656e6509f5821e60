/*
 * Turns one batch of WebRTC StatsReport entries into a CallStatistic. Reports whose id starts with
 * ssrc are split by id suffix and media type into four lists of name-to-value maps. Send lists are
 * summed into one audio and one video send result, and receive lists are filtered per endpoint by
 * track id and summed per endpoint. Counters are added across reports, while codec, jitter and
 * frame fields come from the last report in a list. The two send-loss baselines persist between
 * calls, so the same builder must be reused for packetLossCurrent to cover the change since the
 * previous batch.
 */
package com.melbevex.sdk.internal.call;

import com.melbevex.sdk.call.CallStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.StatsReport;

class PCStatisticsBuilder {
    /**
     * Totals from the previous buildStatisticsFromReports call; null until the first call, so the
     * first result leaves packetLossCurrent at its default.
     */
    private PacketLossStatistics audioSendPacketLostStats;
    private PacketLossStatistics videoSendPacketLostStats;

    /**
     * Snapshot of cumulative sent and lost packet counts, used as the baseline for the next
     * interval.
     */
    private class PacketLossStatistics {
        int packets;
        int packetsLost;

        PacketLossStatistics(int packets, int packetsLost) {
            this.packets = packets;
            this.packetsLost = packetsLost;
        }
    }

    CallStatistic buildStatisticsFromReports(StatsReport[] stats, List<Endpoint> endpoints) {
        ArrayList<Map<String, String>> audioSendReports = new ArrayList<>();
        ArrayList<Map<String, String>> videoSendReports = new ArrayList<>();
        ArrayList<Map<String, String>> audioReceiveReports = new ArrayList<>();
        ArrayList<Map<String, String>> videoReceiveReports = new ArrayList<>();

        // Only ssrc reports ending in recv or send are kept; any other id, including an ssrc id
        // with another suffix, is dropped.
        for (StatsReport report : stats) {
            if (report.id.startsWith("ssrc")) {
                if (report.id.endsWith("recv")) {
                    // Anything lacking mediaType=audio, including a report with no mediaType at
                    // all, lands in the video list.
                    if (isAudioStats(report)) {
                        audioReceiveReports.add(getReportMap(report));
                    } else {
                        videoReceiveReports.add(getReportMap(report));
                    }
                } else if (report.id.endsWith("send")) {
                    if (isAudioStats(report)) {
                        audioSendReports.add(getReportMap(report));
                    } else {
                        videoSendReports.add(getReportMap(report));
                    }
                }
            }
        }

        CallStatistic callStatistic = new CallStatistic();
        callStatistic.endpointStatistics = new HashMap<>();

        boolean withFrameStats = false;
        // Frame and codec fields of the video send result are filled only when audio and video
        // send counts match or the audio count is odd. Example: 1 audio and 2 video reports gives
        // true (odd), 2 and 2 gives true (equal), and 2 audio with 4 video gives false, leaving
        // those fields at their defaults.
        if (audioSendReports.size() == videoSendReports.size() || audioSendReports.size() % 2 != 0) {
            withFrameStats = true;
        }

        callStatistic.audioSendStatistics = buildAudioSendStatistics(audioSendReports);
        callStatistic.videoSendStatistics = buildVideoSendStatistics(videoSendReports, withFrameStats);

        // Each endpoint gets its own filtered copy of the receive lists, so a report whose track
        // id is listed under several endpoints counts for each, and equal endpoints overwrite one
        // another in the map.
        for (Endpoint endpoint : endpoints) {
            // sort audio and video receive reports by endpoints
            ArrayList<Map<String, String>> audioReceiveReportsSorted = sortReceiveReportsByEndpoints(audioReceiveReports, endpoint.getAudioStreamsId());
            ArrayList<Map<String, String>> videoReceiveReportsSorted = sortReceiveReportsByEndpoints(videoReceiveReports, endpoint.getVideoStreamsId());

            CallStatistic.AudioReceiveStatistics audioReceiveStatistic = buildAudioReceiveStatistics(audioReceiveReportsSorted);
            CallStatistic.VideoReceiveStatistics videoReceiveStatistic = buildVideoReceiveStatistics(videoReceiveReportsSorted);
            CallStatistic.EndpointStatistics endpointStatistic = new CallStatistic.EndpointStatistics();
            endpointStatistic.audioReceiveStatistics = audioReceiveStatistic;
            endpointStatistic.videoReceiveStatistics = videoReceiveStatistic;

            callStatistic.endpointStatistics.put(endpoint, endpointStatistic);
        }

        return callStatistic;
    }

    private boolean isAudioStats(StatsReport report) {
        // Returns on the first mediaType entry equal to audio.
        for(StatsReport.Value v : report.values) {
            if (v.name.equals("mediaType") && v.value.equals("audio")) {
                return true;
            }
        }
        return false;
    }

    private CallStatistic.AudioSendStatistics buildAudioSendStatistics(ArrayList<Map<String, String>> stats) {
        CallStatistic.AudioSendStatistics statistics = new CallStatistic.AudioSendStatistics();

        // A key missing from a report adds nothing; a value that is not a plain int string makes
        // Integer.parseInt throw NumberFormatException, and the whole build fails.
        for(int i=0;i<stats.size();i++) {
            if (stats.get(i).containsKey("bytesSent")) {
                statistics.bytes += Integer.parseInt(stats.get(i).get("bytesSent"));
            }
            if (stats.get(i).containsKey("packetsSent")) {
                statistics.packets += Integer.parseInt(stats.get(i).get("packetsSent"));
            }
            if (stats.get(i).containsKey("packetsLost")) {
                statistics.packetsLost += Integer.parseInt(stats.get(i).get("packetsLost"));
            }
        }

        if (stats.size() > 0) {
            // The codec is taken from the last report in list order, not merged across reports.
            if (stats.get(stats.size()-1).containsKey("googCodecName")) {
                statistics.codecName = stats.get(stats.size()-1).get("googCodecName");
            }

            // Integer percentage, truncated: 5 lost of 200 sent gives 500/200 = 2, not 2.5. Zero
            // packets leaves packetLoss at its default.
            if (statistics.packets != 0) {
                statistics.packetLoss = (statistics.packetsLost*100)/statistics.packets;
            }
        }

        // Loss since the previous call: a baseline of 100 sent and 2 lost, now 300 sent and 8
        // lost, gives (6*100)/200 = 3. Skipped when the packet count did not grow, which also
        // avoids dividing by zero or by a negative span.
        if (audioSendPacketLostStats != null && statistics.packets - audioSendPacketLostStats.packets > 0) {
            statistics.packetLossCurrent = ((statistics.packetsLost - audioSendPacketLostStats.packetsLost) * 100)
                    / (statistics.packets - audioSendPacketLostStats.packets);
        }
        // The baseline is replaced on every call, even when packetLossCurrent was skipped.
        audioSendPacketLostStats = new PacketLossStatistics(statistics.packets, statistics.packetsLost);

        return statistics;
    }

    private CallStatistic.VideoSendStatistics buildVideoSendStatistics(ArrayList<Map<String, String>> stats, boolean considerFrameStats) {
        CallStatistic.VideoSendStatistics statistics = new CallStatistic.VideoSendStatistics();

        for(int i=0;i<stats.size();i++) {
            if (stats.get(i).containsKey("bytesSent")) {
                statistics.bytes += Integer.parseInt(stats.get(i).get("bytesSent"));
            }
            if (stats.get(i).containsKey("packetsSent")) {
                statistics.packets += Integer.parseInt(stats.get(i).get("packetsSent"));
            }
            if (stats.get(i).containsKey("packetsLost")) {
                statistics.packetsLost += Integer.parseInt(stats.get(i).get("packetsLost"));
            }
        }

        // This flag gates only the last-report fields; byte, packet and loss totals are summed in
        // every case.
        if (considerFrameStats) {
            if (stats.size() > 0) {
                if (stats.get(stats.size() - 1).containsKey("googCodecName")) {
                    statistics.codecName = stats.get(stats.size() - 1).get("googCodecName");
                }
                if (stats.get(stats.size() - 1).containsKey("googFrameWidthSent")) {
                    statistics.frameWidth = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameWidthSent"));
                }
                if (stats.get(stats.size() - 1).containsKey("googFrameHeightSent")) {
                    statistics.frameHeight = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameHeightSent"));
                }
                if (stats.get(stats.size() - 1).containsKey("googFrameWidthInput")) {
                    statistics.cameraFrameWidth = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameWidthInput"));
                }
                if (stats.get(stats.size() - 1).containsKey("googFrameHeightInput")) {
                    statistics.cameraFrameHeight = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameHeightInput"));
                }
                if (stats.get(stats.size() - 1).containsKey("googFrameRateSent")) {
                    statistics.fps = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameRateSent"));
                }
            }
        }

        if (statistics.packets != 0) {
            statistics.packetLoss = (statistics.packetsLost*100)/statistics.packets;
        }

        // Same interval formula as the audio side, using the separate video baseline.
        if (videoSendPacketLostStats != null && statistics.packets - videoSendPacketLostStats.packets > 0) {
            statistics.packetLossCurrent = ((statistics.packetsLost - videoSendPacketLostStats.packetsLost) * 100)
                    / (statistics.packets - videoSendPacketLostStats.packets);
        }
        videoSendPacketLostStats = new PacketLossStatistics(statistics.packets, statistics.packetsLost);

        return statistics;
    }

    /**
     * Output order follows trackIds, then report order. Reports without googTrackId never match,
     * and a track id listed twice adds its reports twice.
     */
    private ArrayList<Map<String, String>> sortReceiveReportsByEndpoints(ArrayList<Map<String, String>> stats, List<String> trackIds) {
        ArrayList<Map<String, String>> sortedStats = new ArrayList<>();

        for (String trackId : trackIds) {
            for(int i=0;i<stats.size();i++) {
                if (stats.get(i).containsKey("googTrackId") && trackId.equals(stats.get(i).get("googTrackId"))) {
                    sortedStats.add(stats.get(i));
                }
            }
        }

        return sortedStats;
    }


    private CallStatistic.AudioReceiveStatistics buildAudioReceiveStatistics(ArrayList<Map<String, String>> stats) {
        CallStatistic.AudioReceiveStatistics statistics = new CallStatistic.AudioReceiveStatistics();

        for(int i=0;i<stats.size();i++) {
            if (stats.get(i).containsKey("bytesReceived")) {
                statistics.bytes += Integer.parseInt(stats.get(i).get("bytesReceived"));
            }
            if (stats.get(i).containsKey("packetsReceived")) {
                statistics.packets += Integer.parseInt(stats.get(i).get("packetsReceived"));
            }
            if (stats.get(i).containsKey("packetsLost")) {
                statistics.packetsLost += Integer.parseInt(stats.get(i).get("packetsLost"));
            }
        }

        if (stats.size() > 0) {
            if (stats.get(stats.size()-1).containsKey("googJitterReceived")) {
                // The statistics object is new, so += here just copies the last report's jitter
                // values.
                statistics.jitter += Integer.parseInt(stats.get(stats.size()-1).get("googJitterReceived"));
            }
            if (stats.get(stats.size()-1).containsKey("googJitterBufferMs")) {
                statistics.jitterBufferMs += Integer.parseInt(stats.get(stats.size()-1).get("googJitterBufferMs"));
            }
        }

        // Receive loss is cumulative only; no baseline is kept for receive streams.
        if (statistics.packets != 0) {
            statistics.packetLoss = (statistics.packetsLost*100)/statistics.packets;
        }

        return statistics;
    }

    private CallStatistic.VideoReceiveStatistics buildVideoReceiveStatistics(ArrayList<Map<String, String>> stats) {
        CallStatistic.VideoReceiveStatistics statistics = new CallStatistic.VideoReceiveStatistics();

        for(int i=0;i<stats.size();i++) {
            if (stats.get(i).containsKey("bytesReceived")) {
                statistics.bytes += Integer.parseInt(stats.get(i).get("bytesReceived"));
            }
            if (stats.get(i).containsKey("packetsReceived")) {
                statistics.packets += Integer.parseInt(stats.get(i).get("packetsReceived"));
            }
            if (stats.get(i).containsKey("packetsLost")) {
                statistics.packetsLost += Integer.parseInt(stats.get(i).get("packetsLost"));
            }
        }

        // Jitter buffer, frame size and frame rate come from the last report only, as on the send
        // side.
        if (stats.size() > 0) {
            if (stats.get(stats.size() - 1).containsKey("googJitterBufferMs")) {
                statistics.jitterBufferMs = Integer.parseInt(stats.get(stats.size()-1).get("googJitterBufferMs"));
            }
            if (stats.get(stats.size() - 1).containsKey("googFrameWidthReceived")) {
                statistics.frameWidth = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameWidthReceived"));
            }
            if (stats.get(stats.size() - 1).containsKey("googFrameHeightReceived")) {
                statistics.frameHeight = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameHeightReceived"));
            }
            if (stats.get(stats.size() - 1).containsKey("googFrameRateReceived")) {
                statistics.fps = Integer.parseInt(stats.get(stats.size() - 1).get("googFrameRateReceived"));
            }
        }

        if (statistics.packets != 0) {
            statistics.packetLoss = (statistics.packetsLost*100)/statistics.packets;
        }

        return statistics;
    }

    private Map<String, String> getReportMap(StatsReport report) {
        // A repeated value name keeps its last value.
        Map<String, String> values = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            values.put(value.name, value.value);
        }
        return values;
    }
}
