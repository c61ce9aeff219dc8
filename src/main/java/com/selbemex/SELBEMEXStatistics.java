/*
 * Polls WebRTC statistics from three peer connections (a main one and two sub-connections used for
 * presentation send and receive) and turns their cumulative counters into per-stream rates kept in
 * a concurrent map. updateStats chains updateMediaStats, updatePresentationSendStats and
 * updatePresentationReceiveStats through completion callbacks, so the three reports are handled
 * strictly one after another. Each report goes through parseStats, which builds or updates a
 * VCStreamStats per stream key and derives bitrate, loss fraction and frame rate from the previous
 * sample's counters. A separate list records the keys seen in the current cycle so that streams
 * that vanished are pruned once the chain finishes.
 */
package com.selbemex;

import android.util.Log;

import com.selbemex.callbacks.VCCallback;
import com.selbemex.webrtc.RTCManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.RTCStats;

/**
 * Holds one mutable snapshot of stream statistics that is updated in place on every updateStats
 * cycle; getStats exposes that same map.
 */
public class SELBEMEXStatistics {
    /**
     * When set, parseStats logs every member of every report entry under the "AllStats" tag before
     * parsing; it is static, so it affects all instances.
     */
    public static boolean printAllStats = false;

    /**
     * One step in the updateStats chain; each update method invokes it exactly once per call,
     * after its stats callback has been handled or skipped.
     */
    private interface CompleteCallback {
        void onComplete();
    }

    /**
     * Per-stream record whose counter fields hold the previous sample, so the rate setters must
     * run before the counter setters in each cycle.
     */
    public static class VCStreamStats {
        private String mediaType;
        private String direction;
        private String codec;
        /**
         * Cumulative byte count from the last sample, used as the baseline by setBitrate.
         */
        private long bytes;
        /**
         * Bits per millisecond, i.e. kbit/s, computed by setBitrate and never negative.
         */
        private int bitrate;
        private long packets;
        private long packetsLost;
        /**
         * Share of packets lost between the last two samples, from 0 up to 1.
         */
        private double fractionLost;
        private int frames;
        private int frameRate;
        /**
         * In milliseconds; only inbound audio sets a nonzero value.
         */
        private int jitter;
        private String resolution;//[width]x[height]
        private String trackId;
        private String codecId;

        public int getBitrate() {
            return bitrate;
        }

        public long getBytes() {
            return bytes;
        }

        public String getCodec() {
            return codec;
        }

        public String getCodecId() {
            return codecId;
        }

        public String getDirection() {
            return direction;
        }

        public double getFractionLost() {
            return fractionLost;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getFrames() {
            return frames;
        }

        public int getJitter() {
            return jitter;
        }

        public String getMediaType() {
            return mediaType;
        }

        public long getPackets() {
            return packets;
        }

        public long getPacketsLost() {
            return packetsLost;
        }

        public String getResolution() {
            return resolution;
        }

        public String getTrackId() {
            return trackId;
        }

        /**
         * Uses the byte delta since the stored count, with 500 bytes added before scaling: 12000
         * bytes over 1000 ms gives (12000+500)*8/1000 = 100. A zero interval or a negative result
         * yields 0.
         */
        public void setBitrate(double milliseconds, long bytes) {
            int bps = milliseconds != 0.0 ? (int) ((bytes - this.bytes + 500L) * 8L / milliseconds) : 0;
            bitrate = bps > 0 ? bps : 0;
        }

        public void setBytes(long bytes) {
            this.bytes = bytes;
        }

        public void setCodec(String codec) {
            this.codec = codec;
        }

        public void setCodecId(String codecId) {
            this.codecId = codecId;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        /**
         * Both inputs are cumulative; deltas are taken against the stored packets and packetsLost,
         * so this must run before setPackets and setPacketsLost. Example: stored 1000 and 10, new
         * 1090 and 20 gives 10/(90+10) = 0.1; no new losses gives 0.
         */
        public void setFractionLost(long totalPackets, long packetsLost) {
            double lost = (double) (packetsLost - this.packetsLost);
            double received = (double) (totalPackets - this.packets);
            this.fractionLost = lost > 0 ? lost / (received + lost) : 0d;
        }

        /**
         * Frame delta divided by the interval in seconds: 300 stored, 330 now, 1000 ms gives 30
         * fps. A zero interval or a falling count yields 0.
         */
        public void setFrameRate(double milliseconds, int frames) {
            int fps = milliseconds != 0.0 ? (int) ((frames - this.frames) / (milliseconds / 1000d)) : 0;
            frameRate = fps > 0 ? fps : 0;
        }

        public void setFrames(int frames) {
            this.frames = frames;
        }

        public void setJitter(int jitter) {
            this.jitter = jitter;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setPackets(long packets) {
            this.packets = packets;
        }

        public void setPacketsLost(long packetsLost) {
            // Zero or negative values are ignored, so the previous loss count is kept.
            if (packetsLost > 0)
                this.packetsLost = packetsLost;
        }

        public void setResolution(String resolution) {

            // String concatenation of two null dimensions yields "nullxnull", which is shown as
            // "--" instead.
            this.resolution = resolution.equals("nullxnull") ? "--" : resolution;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        @Override
        public String toString() {
            return "VCStreamStats{" +
                    "mediaType='" + mediaType + '\'' +
                    ", direction='" + direction + '\'' +
                    ", codec='" + codec + '\'' +
                    ", bytes=" + bytes +
                    ", bitrate=" + bitrate +
                    ", packets=" + packets +
                    ", packetsLost=" + packetsLost +
                    ", fractionLost=" + fractionLost +
                    ", frames=" + frames +
                    ", frameRate=" + frameRate +
                    ", jitter=" + jitter +
                    ", resolution='" + resolution + '\'' +
                    ", trackId='" + trackId + '\'' +
                    ", codecId='" + codecId + '\'' +
                    '}';
        }
    }

    /**
     * Connection indexes passed to peerConnectionGetStats: pcID for the main connection, pcSubID
     * for presentation send, pcSubID2 for presentation receive.
     */
    private int pcID = 0;
    private int pcSubID = 1;
    private int pcSubID2 = 2;

    /**
     * Each connection keeps its own timestamp pair, in microseconds as reported by RTCStats, and
     * its interval in milliseconds.
     */
    private double lastTimestamp = 0d;
    private double currentTimestamp = 0d;
    private double duration = 0d;

    private double lastTimestampSub = 0d;
    private double currentTimestampSub = 0d;
    private double durationSub = 0d;

    private double lastTimestampSub2 = 0d;
    private double currentTimestampSub2 = 0d;
    private double durationSub2 = 0d;

    /**
     * Set while an updateStats chain is running so a second call returns at once instead of
     * overlapping it.
     */
    private boolean mediaStatsUpdating = false;
    /**
     * Keyed by direction prefix plus SSRC, e.g. "AudioIn12345"; a ConcurrentHashMap so
     * iterator.remove and reads from getStats can run during updates.
     */
    private Map<String, VCStreamStats> streamStats = new ConcurrentHashMap<>();
    /**
     * Keys seen during the current cycle; cleared at the start of updateStats and used at its end
     * to drop stale entries.
     */
    private List<String> ssrcList = new ArrayList<>();
    /**
     * Formats echo figures with at most three decimals, e.g. 12.34567 becomes "12.346".
     */
    private DecimalFormat df = new DecimalFormat("#" + "." + "###");

    /**
     * Runs in three passes over the report: an optional full dump, accumulation of RTP stream
     * entries into streamStats, then lookup of each stream's track and codec entries by the ids
     * stored in the second pass. duration is the interval in milliseconds since the previous
     * report from the same connection.
     */
    private void parseStats(Map<String, RTCStats> stats, double duration, boolean presentation, boolean isSubPE) {
        if (printAllStats) {
            for (String key : stats.keySet()) {
                RTCStats rtcStats = stats.get(key);
                Map<String, Object> members = rtcStats.getMembers();
                for (String key2 : members.keySet()) {
                    Log.d("AllStats", key + " members key:" + key2 + " value:" + members.get(key2));
                }
            }
            Log.d("AllStats", "-------------------------------------------------------------------------");
        }

        for (String key : stats.keySet()) {
            // Any missing member or parse failure in this audio sender logging is swallowed, so
            // only the log line is skipped and stream parsing goes on.
            try {
                if (key.contains("RTCMediaStreamTrack_sender")) {
                    RTCStats rtcStats = stats.get(key);
                    Map<String, Object> members = rtcStats.getMembers();

                    if (members.get("kind").equals("audio")) {
                        String audioTxLevel = "-" + members.get("RTPAudioLevel");
                        String VAD = members.get("VoiceDetected").toString();
                        String echoReturnLoss = String.valueOf(members.get("echoReturnLoss"));
                        String echoReturnLossEnhancement = String.valueOf(members.get("echoReturnLossEnhancement"));
                        String echoDelay = members.get("EchoDelayMs").toString();
                        Log.d("RTCMediaStreamTrack", "AudioTxLevel:" + audioTxLevel + " VAD:" + VAD + "   ERL:" + df.format(Double.parseDouble(echoReturnLoss))
                                + " ERLE:" + df.format(Double.parseDouble(echoReturnLossEnhancement)) + " EchoDelayMs:" + echoDelay);
                    }
                }
            } catch (Exception e) {
            }

            if (key.contains("RTCInboundRTPAudioStream")) {
                RTCStats rtcStats = stats.get(key);
                Map<String, Object> members = rtcStats.getMembers();

                // The prefix keeps the four RTP stream kinds apart even if two share an SSRC
                // value.
                String ssrc = "AudioIn" + members.get("ssrc");
                ssrcList.add(ssrc);

                // On first sight only an empty record is created, so no rates are derived; the
                // counters stored below become the baseline for the next cycle.
                if (streamStats.containsKey(ssrc)) {
                    streamStats.get(ssrc).setBitrate(duration, Long.parseLong(String.valueOf(members.get("bytesReceived"))));
                    streamStats.get(ssrc).setFractionLost(Long.parseLong(String.valueOf(members.get("packetsReceived"))), Long.parseLong(String.valueOf(members.get("packetsLost"))));
                } else {
                    streamStats.put(ssrc, new VCStreamStats());
                }

                streamStats.get(ssrc).setBytes(Long.parseLong(String.valueOf(members.get("bytesReceived"))));
                streamStats.get(ssrc).setMediaType("audio");
                streamStats.get(ssrc).setDirection("in");
                streamStats.get(ssrc).setPackets(Long.parseLong(String.valueOf(members.get("packetsReceived"))));
                streamStats.get(ssrc).setPacketsLost(Long.parseLong(String.valueOf(members.get("packetsLost"))));
                streamStats.get(ssrc).setTrackId(String.valueOf(members.get("trackId")));
                streamStats.get(ssrc).setCodecId(String.valueOf(members.get("codecId")));
                // The reported jitter is in seconds; multiplying by 1000 and truncating gives
                // whole milliseconds, e.g. 0.0234 becomes 23.
                streamStats.get(ssrc).setJitter((int) (1000 * (double) members.get("jitter")));

            } else if (key.contains("RTCOutboundRTPAudioStream")) {
                RTCStats rtcStats = stats.get(key);
                Map<String, Object> members = rtcStats.getMembers();

                String ssrc = "AudioOut" + members.get("ssrc");
                ssrcList.add(ssrc);

                if (streamStats.containsKey(ssrc)) {
                    streamStats.get(ssrc).setBitrate(duration, Long.parseLong(String.valueOf(members.get("bytesSent"))));
                    streamStats.get(ssrc).setFractionLost(Long.parseLong(String.valueOf(members.get("packetsSent"))), Long.parseLong(String.valueOf(members.get("packetsLost"))));
                } else {
                    streamStats.put(ssrc, new VCStreamStats());
                }

                streamStats.get(ssrc).setBytes(Long.parseLong(String.valueOf(members.get("bytesSent"))));
                streamStats.get(ssrc).setMediaType("audio");
                streamStats.get(ssrc).setDirection("out");
                streamStats.get(ssrc).setPackets(Long.parseLong(String.valueOf(members.get("packetsSent"))));
                streamStats.get(ssrc).setPacketsLost(Long.parseLong(String.valueOf(members.get("packetsLost"))));
                streamStats.get(ssrc).setTrackId(String.valueOf(members.get("trackId")));
                streamStats.get(ssrc).setCodecId(String.valueOf(members.get("codecId")));
                streamStats.get(ssrc).setJitter(0);

            } else if (key.contains("RTCInboundRTPVideoStream")) {

                // The presentation send connection is parsed with isSubPE set, so any inbound
                // video it reports is not recorded.
                if (!isSubPE) {
                    RTCStats rtcStats = stats.get(key);
                    Map<String, Object> members = rtcStats.getMembers();

                    String ssrc = "VideoIn" + members.get("ssrc");
                    ssrcList.add(ssrc);

                    if (streamStats.containsKey(ssrc)) {
                        streamStats.get(ssrc).setBitrate(duration, Long.parseLong(String.valueOf(members.get("bytesReceived"))));
                        streamStats.get(ssrc).setFractionLost(Long.parseLong(String.valueOf(members.get("packetsReceived"))), Long.parseLong(String.valueOf(members.get("packetsLost"))));
                    } else {
                        streamStats.put(ssrc, new VCStreamStats());
                    }

                    streamStats.get(ssrc).setBytes(Long.parseLong(String.valueOf(members.get("bytesReceived"))));
                    // Video from either presentation connection is labelled "presentation", which
                    // updatePresentationReceiveStats relies on when clearing inbound entries.
                    streamStats.get(ssrc).setMediaType(presentation ? "presentation" : "video");
                    streamStats.get(ssrc).setDirection("in");
                    streamStats.get(ssrc).setPackets(Long.parseLong(String.valueOf(members.get("packetsReceived"))));
                    streamStats.get(ssrc).setPacketsLost(Long.parseLong(String.valueOf(members.get("packetsLost"))));
                    streamStats.get(ssrc).setTrackId(String.valueOf(members.get("trackId")));
                    streamStats.get(ssrc).setCodecId(String.valueOf(members.get("codecId")));
                    streamStats.get(ssrc).setJitter(0);
                }


            } else if (key.contains("RTCOutboundRTPVideoStream")) {
                RTCStats rtcStats = stats.get(key);
                Map<String, Object> members = rtcStats.getMembers();

                String ssrc = "VideoOut" + members.get("ssrc");
                ssrcList.add(ssrc);

                if (streamStats.containsKey(ssrc)) {
                    streamStats.get(ssrc).setBitrate(duration, Long.parseLong(String.valueOf(members.get("bytesSent"))));
                    streamStats.get(ssrc).setFractionLost(Long.parseLong(String.valueOf(members.get("packetsSent"))), Long.parseLong(String.valueOf(members.get("packetsLost"))));
                } else {
                    streamStats.put(ssrc, new VCStreamStats());
                }

                streamStats.get(ssrc).setBytes(Long.parseLong(String.valueOf(members.get("bytesSent"))));
                streamStats.get(ssrc).setMediaType(presentation ? "presentation" : "video");
                streamStats.get(ssrc).setDirection("out");
                streamStats.get(ssrc).setPackets(Long.parseLong(String.valueOf(members.get("packetsSent"))));
                streamStats.get(ssrc).setPacketsLost(Long.parseLong(String.valueOf(members.get("packetsLost"))));
                streamStats.get(ssrc).setTrackId(String.valueOf(members.get("trackId")));
                streamStats.get(ssrc).setCodecId(String.valueOf(members.get("codecId")));
                streamStats.get(ssrc).setJitter(0);
            }
        }

        // This pass needs trackId and codecId from the pass above, so it cannot be merged into it;
        // each report key is compared against every stored stream.
        for (String key : stats.keySet()) {
            for (String key2 : streamStats.keySet()) {
                if (streamStats.get(key2) == null) {
                    continue;
                }

                // Only video tracks feed frame rate and resolution; audio track entries are
                // matched but ignored.
                if (key.equals(streamStats.get(key2).getTrackId())) {
                    RTCStats rtcStats = stats.get(key);
                    Map<String, Object> members = rtcStats.getMembers();
                    if (members.get("kind").equals("video")) {
                        // A remote-source track counts received frames and a local one counts sent
                        // frames; setFrameRate runs first because it needs the previous frame
                        // count.
                        if (Boolean.parseBoolean(String.valueOf(members.get("remoteSource")))) {
                            streamStats.get(key2).setFrameRate(duration, Integer.parseInt(String.valueOf(members.get("framesReceived"))));
                            streamStats.get(key2).setFrames(Integer.parseInt(String.valueOf(members.get("framesReceived"))));
                        } else {
                            streamStats.get(key2).setFrameRate(duration, Integer.parseInt(String.valueOf(members.get("framesSent"))));
                            streamStats.get(key2).setFrames(Integer.parseInt(String.valueOf(members.get("framesSent"))));
                        }

                        // Missing dimensions produce "nullxnull", which setResolution turns into
                        // "--".
                        streamStats.get(key2).setResolution(members.get("frameWidth") + "x" + members.get("frameHeight"));
                    }
                }

                // The codec entry's mimeType is reduced to a display name such as "PCMU" from
                // "audio/PCMU".
                if (key.equals(streamStats.get(key2).getCodecId())) {
                    RTCStats rtcStats = stats.get(key);
                    Map<String, Object> members = rtcStats.getMembers();
                    String codec = String.valueOf(members.get("mimeType"));

                    // A G7221 codec at a 32000 clock rate gets a "c" suffix unless it already ends
                    // in one.
                    if (codec.contains("G7221") && !codec.endsWith("c")) {
                        if ("32000".equals(String.valueOf(members.get("clockRate"))))
                            codec = codec + "c";
                    }

                    // replace removes every "b" in the string, so "audio/G7221b" becomes
                    // "audio/G7221".
                    if (codec.contains("G7221b")) {
                        codec = codec.replace("b", "");
                    }

                    // For non-Opus audio, a rate is read from the fmtp line and appended; a line
                    // that is too short throws inside the try and the codec is left without it.
                    if (codec.contains("audio") && !codec.contains("opus") && members.containsKey("sdpFmtpLine")) {
                        String sdpFmtpLine = String.valueOf(members.get("sdpFmtpLine"));
                        try {
                            if (sdpFmtpLine.contains("bitrate")) {
                                int startIndex = sdpFmtpLine.indexOf("bitrate=");
                                int endIndex = startIndex + 8;
                                // Takes the two characters after "bitrate=": "bitrate=24000" gives
                                // "(24K)", so "audio/G7221" becomes "audio/G7221(24K)".
                                codec = codec + "(" + sdpFmtpLine.substring(endIndex, endIndex + 2) + "K)";
                            } else if (sdpFmtpLine.contains("CBR")) {
                                int startIndex = sdpFmtpLine.indexOf("CBR=");
                                int endIndex = startIndex + 4;
                                codec = codec + "(" + sdpFmtpLine.substring(endIndex, endIndex + 2) + "K)";
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Keeps only the part after the first slash, e.g. "audio/G7221(24K)" becomes
                    // "G7221(24K)".
                    if (codec.contains("/")) {
                        String[] tmp = codec.split("/");
                        codec = tmp[1];
                    }
                    streamStats.get(key2).setCodec(codec);
                }
            }

        }
    }

    /**
     * Reads the presentation receive connection; when the platform check returns true it completes
     * at once without querying.
     */
    private void updatePresentationReceiveStats(CompleteCallback complete) {
        if (!RTCManager.isIsShitongPlatform()) {
            RTCManager.getInstance().peerConnectionGetStats(pcSubID2, os -> {
                Map<String, RTCStats> stats = null;
                if (os.length > 0) {
                    stats = (Map<String, RTCStats>) os[0];
                    if (stats != null && stats.size() > 0) {
                        // Only the first entry's timestamp is read before breaking, and it sets
                        // the interval for the whole report.
                        for (String key : stats.keySet()) {
                            RTCStats rtcStats = stats.get(key);
                            currentTimestampSub2 = rtcStats.getTimestampUs();
                            durationSub2 = (currentTimestampSub2 - lastTimestampSub2) / 1000;
                            break;
                        }
                        try {
                            parseStats(stats, durationSub2, true, false);
                        } catch (Exception e) {
                            Log.e("SELBEMEXStatistics", "parseStats failed", e);
                        }
                        // Updated after parsing so parseStats sees the interval measured against
                        // the previous report.
                        lastTimestampSub2 = currentTimestampSub2;
                    }
                } else {
                    // An empty result resets the timestamps, so the next report starts a fresh
                    // interval, and removes every inbound presentation entry.
                    durationSub2 = 0.0d;
                    currentTimestampSub2 = 0.0d;
                    lastTimestampSub2 = 0.0d;

                    for (Iterator<String> iterator = streamStats.keySet().iterator(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        if ("presentation".equals(streamStats.get(key).getMediaType()) && "in".equals(streamStats.get(key).getDirection())) {
                            iterator.remove();
                        }
                    }
                }

                // Runs on both branches so the chain in updateStats always moves on once this
                // callback fires.
                complete.onComplete();
            });
        } else {
            complete.onComplete();
        }
    }

    /**
     * Same flow as the receive variant for the presentation send connection, with isSubPE true so
     * inbound video is skipped.
     */
    private void updatePresentationSendStats(CompleteCallback complete) {
        RTCManager.getInstance().peerConnectionGetStats(pcSubID, os -> {
            Map<String, RTCStats> stats = null;
            if (os.length > 0) {
                stats = (Map<String, RTCStats>) os[0];
                if (stats != null && stats.size() > 0) {
                    for (String key : stats.keySet()) {
                        RTCStats rtcStats = stats.get(key);
                        currentTimestampSub = rtcStats.getTimestampUs();
                        durationSub = (currentTimestampSub - lastTimestampSub) / 1000;
                        break;
                    }
                    try {
                        parseStats(stats, durationSub, true, true);
                    } catch (Exception e) {
                        Log.e("SELBEMEXStatistics", "parseStats failed", e);
                    }
                    lastTimestampSub = currentTimestampSub;
                }
            } else {
                // Resets the interval baseline so a later report does not measure from an old
                // timestamp.
                durationSub = 0.0d;
                currentTimestampSub = 0.0d;
                lastTimestampSub = 0d;
                streamStats.remove(10000L);
            }

            complete.onComplete();
        });
    }

    /**
     * Reads the main connection with presentation off; unlike the sub-connection methods, an empty
     * result leaves timestamps and entries as they are.
     */
    private void updateMediaStats(CompleteCallback complete) {
        RTCManager.getInstance().peerConnectionGetStats(pcID, os -> {
            Map<String, RTCStats> stats = null;
            if (os.length > 0) {
                stats = (Map<String, RTCStats>) os[0];
                if (stats != null && stats.size() > 0) {
                    for (String key : stats.keySet()) {
                        RTCStats rtcStats = stats.get(key);
                        currentTimestamp = rtcStats.getTimestampUs();
                        duration = (currentTimestamp - lastTimestamp) / 1000;
                        break;
                    }
                    try {
                        parseStats(stats, duration, false, false);
                    } catch (Exception e) {
                        Log.e("SELBEMEXStatistics", "parseStats failed", e);
                    }
                    lastTimestamp = currentTimestamp;
                }
            }

            complete.onComplete();
        });
    }

    /**
     * Drops all records, so every stream's next sample is treated as a first sighting with no
     * rates.
     */
    public void clearStreamStats() {
        streamStats.clear();
    }

    /**
     * Queries the main connection on its own, outside the updateStats chain, and hands back the
     * members of the first audio sender track found.
     */
    public void getAudioStats(VCCallback callback) {
        RTCManager.getInstance().peerConnectionGetStats(pcID, os -> {
            Map<String, RTCStats> stats = null;
            Map<String, Object> members = null;

            if (os.length > 0) {
                stats = (Map<String, RTCStats>) os[0];
                if (stats != null && stats.size() > 0) {
                    for (String key : stats.keySet()) {
                        if (key.contains("RTCMediaStreamTrack_sender")) {
                            if (stats.get(key).getMembers().get("kind").equals("audio")) {
                                RTCStats rtcStats = stats.get(key);
                                members = rtcStats.getMembers();
                                break;
                            }
                        }
                    }
                }
            }


            // Receives null when the report is empty or has no audio sender track.
            callback.invoke(members);
        });
    }

    /**
     * Returns the live map rather than a copy, so callers see later updates and removals.
     */
    public synchronized Map<String, VCStreamStats> getStats() {
        return streamStats;
    }

    /**
     * Must not be called again until the previous chain ends; the flag below enforces this by
     * ignoring such calls.
     */
    public void updateStats() {
        if (mediaStatsUpdating) {
            return;
        }

        mediaStatsUpdating = true;
        // Cleared before any stats arrive so the list reflects only this cycle's reports.
        ssrcList.clear();

        // Nesting keeps the order main, presentation send, presentation receive, so all three
        // reports are parsed before pruning.
        updateMediaStats(() -> {
            updatePresentationSendStats(() -> {
                updatePresentationReceiveStats(() -> {
                    //删除已经不用的ssrc
                    if (ssrcList.size() > 0) {
                        // Pruning runs only if at least one stream was seen, so a cycle with no
                        // stream data keeps the existing entries.
                        for (Iterator<String> iterator = streamStats.keySet().iterator(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            if (!ssrcList.contains(key)) {
                                iterator.remove();
                            }
                        }
                    }
                    // Cleared only at the end of the chain, which lets the next updateStats call
                    // start.
                    mediaStatsUpdating = false;
                });
            });
        });
    }
}
