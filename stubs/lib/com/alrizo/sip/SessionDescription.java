package com.alrizo.sip;

/**
 * Stands in for the SIP stack's session description (com.alrizo.sip, not to be had here): the body a SIP
 * message carries, with its content type.
 */
public abstract class SessionDescription {
    public abstract String getType();

    public abstract byte[] getContent();
}
