package com.alrizo.sip;

/**
 * Stands in for the SIP stack's session states (com.alrizo.sip, not to be had here). A session is ready for
 * a call when it is neither registering nor in or setting up a call.
 */
public enum SipSessionState {
    READY_FOR_CALL,
    REGISTERING,
    DEREGISTERING,
    OUTGOING_CALL,
    INCOMING_CALL,
    IN_CALL
}
