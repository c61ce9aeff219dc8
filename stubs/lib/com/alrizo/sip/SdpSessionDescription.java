package com.alrizo.sip;

import java.nio.charset.StandardCharsets;

import javax.sdp.SdpException;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;

/**
 * Stands in for the SIP stack's parsed SDP (com.alrizo.sip, not to be had here): a peer's offer, parsed by
 * the served JAIN-SIP SDP parser; what it cannot parse, or text without the v= line, is refused with SdpException.
 */
public class SdpSessionDescription extends com.alrizo.sip.SessionDescription {
    private final SessionDescription parsed;

    public SdpSessionDescription(byte[] sdp) throws SdpException {
        parsed = SdpFactory.getInstance().createSessionDescription(new String(sdp, StandardCharsets.UTF_8));
        if (parsed.getVersion() == null) {
            throw new SdpException("not an SDP: no v= line");
        }
    }

    @Override
    public String getType() {
        return "sdp";
    }

    @Override
    public byte[] getContent() {
        return parsed.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return parsed.toString();
    }
}
