package com.alrizo.listener;

/**
 * Stands in for the SIP stack's registration listener (com.alrizo.listener.RemoteListener, not to be had
 * here): what WebRTCSipCall reports to SIPRegister about registration and the remote SDP.
 */
public interface RemoteListener {
    /** The registrar accepted the registration. */
    void registed();

    void registrationFailed(String msg);

    /** An SDP of the call; result is true when it came with the peer's offer (confirmed by its ACK). */
    void setRemoteSdp(String msg, boolean result);

    /** The registrar accepted the de-registration. */
    void unRegisterDown();
}
