package com.alrizo.sip;

import java.nio.charset.StandardCharsets;

/**
 * Stands in for the SIP stack's description of an SDP built by WebRTC (com.alrizo.sip, not to be had
 * here): the text as it is, sent as application/sdp.
 */
public class webrtcSdpDescription extends SessionDescription {
    private final String sdp;

    public webrtcSdpDescription(String sdp) {
        this.sdp = sdp;
    }

    @Override
    public String getType() {
        return "sdp";
    }

    @Override
    public byte[] getContent() {
        return sdp == null ? new byte[0] : sdp.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return sdp;
    }
}
