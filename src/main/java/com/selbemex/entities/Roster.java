package com.selbemex.entities;

import com.selbemex.SELBEMEXView;

/**
 * One participant's remote video in a multistream layout: its three streams (main, video1, video2;
 * or the presentation in the first) with their SSRCs and stream ids, and the view showing it.
 */
public class Roster {
    private String uuid;
    private SELBEMEXView view;
    private final Stream[] streams = {new Stream(), new Stream(), new Stream()};

    public static class Stream {
        private String streamType;
        private String streamId;
        private long ssrc;
        private long rtxSsrc;

        public String getStreamType() {
            return streamType;
        }

        public void setStreamType(String streamType) {
            this.streamType = streamType;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public long getSsrc() {
            return ssrc;
        }

        public void setSsrc(long ssrc) {
            this.ssrc = ssrc;
        }

        public long getRtxSsrc() {
            return rtxSsrc;
        }

        public void setRtxSsrc(long rtxSsrc) {
            this.rtxSsrc = rtxSsrc;
        }
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Stream[] getStreams() {
        return streams;
    }

    public SELBEMEXView getView() {
        return view;
    }

    public void setView(SELBEMEXView view) {
        this.view = view;
    }
}
