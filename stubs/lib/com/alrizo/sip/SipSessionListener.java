package com.alrizo.sip;

/**
 * Stands in for the SIP stack's session listener (com.alrizo.sip, not to be had here): the registration
 * and call events of one SipSession, delivered on the stack's event thread.
 */
public interface SipSessionListener {
    /** The peer asked for a key frame (an INFO picture_fast_update); the message is its stream id. */
    void OnFur(SipSession session, String furMsg);

    /** The local SDP for a re-INVITE that came without an offer. */
    SessionDescription getLocalSessionDescription(SipSession session);

    void onCall4xx(SipSession session, int respcode);

    void onCallBusy(SipSession session);

    /** The peer's re-INVITE offer; the returned description is the answer. */
    SessionDescription onCallChanged(SipSession session, byte[] sdp);

    /** The peer hung up (BYE) or cancelled its call. */
    void onCallEnded(SipSession session);

    /**
     * An offer/answer exchange completed: the peer's answer to our INVITE (islocal false), or the peer's offer
     * once its ACK confirmed our answer (islocal true).
     */
    void onCallEstablished(SipSession session, byte[] sdp, boolean islocal);

    void onCalling(SipSession session);

    void onError(SipSession session, Throwable e);

    void onRegistrationDone(SipSession session, boolean unregister);

    void onRegistrationFailed(SipSession session, Throwable error);

    void onRegistrationTimeout(SipSession session);

    /** An incoming call with the caller's profile and offer. */
    void onRinging(SipSession session, SipProfile peerProfile, byte[] sdp);

    /** The callee is ringing. */
    void onRingingBack(SipSession session);
}
