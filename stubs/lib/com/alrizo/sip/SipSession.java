package com.alrizo.sip;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipException;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ProxyAuthenticateHeader;
import javax.sip.header.ProxyAuthorizationHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Stands in for the SIP stack's session (com.alrizo.sip, not to be had here) on the served JAIN-SIP
 * reference implementation: one user agent that registers its profile with the registrar (through the
 * profile's outbound proxy, answering digest challenges with the profile's password), places a call
 * (INVITE with the SDP offer, ACK), answers one (180, then 200 with the SDP answer), renegotiates it
 * (re-INVITE both ways), sends and takes key frame requests (INFO media_control) and ends it (BYE, CANCEL,
 * 603). Events go to its SipSessionListener on the stack's thread.
 */
public class SipSession implements SipListener {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SipProvider provider;
    private final ListeningPoint listeningPoint;
    private final AddressFactory addressFactory;
    private final HeaderFactory headerFactory;
    private final MessageFactory messageFactory;
    private final SipProfile profile;
    private final SipSessionListener listener;

    private SipSessionState state = SipSessionState.READY_FOR_CALL;
    private CallIdHeader registerCallId;
    private long registerCSeq;
    private int registerExpires;
    private ClientTransaction outgoingInvite;
    private ServerTransaction incomingInvite;
    private String incomingTag;
    private Dialog dialog;
    /** The peer's offer whose answer we sent, reported once its ACK arrives. */
    private byte[] offerAwaitingAck;

    SipSession(SipFactory factory, SipProvider provider, ListeningPoint listeningPoint, SipProfile profile,
               SipSessionListener listener) throws SipException {
        this.provider = provider;
        this.listeningPoint = listeningPoint;
        this.profile = profile;
        this.listener = listener;
        try {
            addressFactory = factory.createAddressFactory();
            headerFactory = factory.createHeaderFactory();
            messageFactory = factory.createMessageFactory();
        } catch (Exception e) {
            throw new SipException("no SIP factories", e);
        }
    }

    public synchronized SipSessionState getState() {
        return state;
    }

    public void register() throws SipException {
        sendRegister(3600, SipSessionState.REGISTERING);
    }

    public void deRegister() throws SipException {
        sendRegister(0, SipSessionState.DEREGISTERING);
    }

    public void makeCall(SipProfile callee, SessionDescription sd) throws SipException {
        try {
            Address to = addressFactory.createAddress(callee.getUriString());
            Request invite = newRequest(Request.INVITE, addressFactory.createURI(callee.getUriString()), to,
                    provider.getNewCallId(), 1);
            invite.setContent(sd.getContent(), headerFactory.createContentTypeHeader("application", "sdp"));
            ClientTransaction ct = provider.getNewClientTransaction(invite);
            synchronized (this) {
                outgoingInvite = ct;
                state = SipSessionState.OUTGOING_CALL;
            }
            ct.sendRequest();
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot call " + callee.getUriString() + ": " + e.getMessage(), e);
        }
        listener.onCalling(this);
    }

    public void answerCall(SessionDescription sd) throws SipException {
        ServerTransaction st;
        synchronized (this) {
            if (state != SipSessionState.INCOMING_CALL || incomingInvite == null) {
                throw new SipException("no incoming call to answer");
            }
            st = incomingInvite;
        }
        try {
            Response ok = response(Response.OK, st.getRequest(), incomingTag);
            ok.setContent(sd.getContent(), headerFactory.createContentTypeHeader("application", "sdp"));
            synchronized (this) {
                offerAwaitingAck = st.getRequest().getRawContent();
                dialog = st.getDialog();
            }
            st.sendResponse(ok);
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot answer: " + e.getMessage(), e);
        }
    }

    private synchronized Dialog callDialog() throws SipException {
        if (dialog == null) {
            throw new SipException("not in a call");
        }
        return dialog;
    }

    /** Renegotiates the established call with a new offer (re-INVITE). */
    public void changeCall(SessionDescription sd) throws SipException {
        Dialog d = callDialog();
        try {
            Request reinvite = d.createRequest(Request.INVITE);
            reinvite.setHeader(contact());
            reinvite.setContent(sd.getContent(), headerFactory.createContentTypeHeader("application", "sdp"));
            d.sendRequest(provider.getNewClientTransaction(reinvite));
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot renegotiate: " + e.getMessage(), e);
        }
    }

    /** Asks the peer for a key frame: an INFO carrying the media_control document given. */
    public void sendFurRequest(String msg) throws SipException {
        Dialog d = callDialog();
        try {
            Request info = d.createRequest(Request.INFO);
            info.setContent(msg.getBytes(StandardCharsets.UTF_8),
                    headerFactory.createContentTypeHeader("application", "media_control+xml"));
            d.sendRequest(provider.getNewClientTransaction(info));
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot send the key frame request: " + e.getMessage(), e);
        }
    }

    /** Hangs up the call (BYE), cancels the one being placed, or declines the one ringing. */
    public void endCall() throws SipException {
        SipSessionState was;
        Dialog d;
        ClientTransaction out;
        ServerTransaction in;
        synchronized (this) {
            was = state;
            d = dialog;
            out = outgoingInvite;
            in = incomingInvite;
            dialog = null;
            outgoingInvite = null;
            incomingInvite = null;
            offerAwaitingAck = null;
            if (was == SipSessionState.IN_CALL || was == SipSessionState.OUTGOING_CALL
                    || was == SipSessionState.INCOMING_CALL) {
                state = SipSessionState.READY_FOR_CALL;
            }
        }
        try {
            if (was == SipSessionState.IN_CALL && d != null) {
                d.sendRequest(provider.getNewClientTransaction(d.createRequest(Request.BYE)));
            } else if (was == SipSessionState.OUTGOING_CALL && out != null) {
                provider.getNewClientTransaction(out.createCancel()).sendRequest();
            } else if (was == SipSessionState.INCOMING_CALL && in != null) {
                in.sendResponse(response(Response.DECLINE, in.getRequest(), incomingTag));
            }
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot end the call: " + e.getMessage(), e);
        }
    }

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        String method = request.getMethod();
        try {
            if (Request.ACK.equals(method)) {
                byte[] offer;
                synchronized (this) {
                    offer = offerAwaitingAck;
                    offerAwaitingAck = null;
                    if (offer != null) {
                        state = SipSessionState.IN_CALL;
                        incomingInvite = null;
                    }
                }
                if (offer != null) {
                    listener.onCallEstablished(this, offer, true);
                }
                return;
            }
            ServerTransaction st = event.getServerTransaction();
            if (st == null) {
                st = provider.getNewServerTransaction(request);
            }
            if (Request.INVITE.equals(method)) {
                onInvite(st, request);
            } else if (Request.BYE.equals(method) || Request.CANCEL.equals(method)) {
                boolean ended;
                ServerTransaction ringing;
                synchronized (this) {
                    ended = state == SipSessionState.IN_CALL || state == SipSessionState.INCOMING_CALL;
                    ringing = Request.CANCEL.equals(method) ? incomingInvite : null;
                    if (ended) {
                        state = SipSessionState.READY_FOR_CALL;
                        dialog = null;
                        incomingInvite = null;
                        offerAwaitingAck = null;
                    }
                }
                st.sendResponse(messageFactory.createResponse(Response.OK, request));
                if (ringing != null) {
                    ringing.sendResponse(response(Response.REQUEST_TERMINATED, ringing.getRequest(), incomingTag));
                }
                if (ended) {
                    listener.onCallEnded(this);
                }
            } else if (Request.INFO.equals(method)) {
                st.sendResponse(messageFactory.createResponse(Response.OK, request));
                String body = request.getRawContent() == null ? "" : new String(request.getRawContent(), StandardCharsets.UTF_8);
                if (body.contains("picture_fast_update")) {
                    Matcher m = Pattern.compile("<stream_id>\\s*([^<]*?)\\s*</stream_id>").matcher(body);
                    listener.OnFur(this, m.find() ? m.group(1) : null);
                }
            } else if (Request.OPTIONS.equals(method)) {
                st.sendResponse(messageFactory.createResponse(Response.OK, request));
            } else {
                st.sendResponse(messageFactory.createResponse(Response.NOT_IMPLEMENTED, request));
            }
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    private void onInvite(ServerTransaction st, Request request) throws Exception {
        byte[] offer = request.getRawContent();
        boolean reinvite;
        boolean idle;
        synchronized (this) {
            reinvite = state == SipSessionState.IN_CALL && dialog != null && dialog.equals(st.getDialog());
            idle = state == SipSessionState.READY_FOR_CALL;
        }
        if (reinvite) {
            // A re-INVITE: answer its offer, or offer ours when it brought none.
            SessionDescription answer = (offer == null || offer.length == 0)
                    ? listener.getLocalSessionDescription(this) : listener.onCallChanged(this, offer);
            Response ok = response(Response.OK, request, null);
            ok.setContent(answer.getContent(), headerFactory.createContentTypeHeader("application", "sdp"));
            synchronized (this) {
                offerAwaitingAck = (offer == null || offer.length == 0) ? null : offer;
            }
            st.sendResponse(ok);
        } else if (idle) {
            FromHeader from = (FromHeader) request.getHeader(FromHeader.NAME);
            SipProfile caller = new SipProfile.Builder(from.getAddress().getURI().toString())
                    .setDisplayName(from.getAddress().getDisplayName())
                    .setProtocol(listeningPoint.getTransport())
                    .build();
            synchronized (this) {
                state = SipSessionState.INCOMING_CALL;
                incomingInvite = st;
                incomingTag = newTag();
            }
            st.sendResponse(response(Response.RINGING, request, incomingTag));
            listener.onRinging(this, caller, offer == null ? new byte[0] : offer);
        } else {
            st.sendResponse(response(Response.BUSY_HERE, request, newTag()));
        }
    }

    @Override
    public void processResponse(ResponseEvent event) {
        Response response = event.getResponse();
        int code = response.getStatusCode();
        CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
        try {
            if (Request.REGISTER.equals(cseq.getMethod())) {
                onRegisterResponse(event.getClientTransaction(), response);
            } else if (Request.INVITE.equals(cseq.getMethod())) {
                onInviteResponse(event, response, code, cseq);
            }
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    private void onRegisterResponse(ClientTransaction ct, Response response) throws Exception {
        int code = response.getStatusCode();
        if (code < 200) {
            return;
        }
        boolean unregister = registerExpires == 0;
        if ((code == Response.UNAUTHORIZED || code == Response.PROXY_AUTHENTICATION_REQUIRED) && ct != null) {
            Request retry = withCredentials(ct.getRequest(), response);
            if (retry != null) {
                provider.getNewClientTransaction(retry).sendRequest();
                return;
            }
        }
        synchronized (this) {
            if (state == SipSessionState.REGISTERING || state == SipSessionState.DEREGISTERING) {
                state = SipSessionState.READY_FOR_CALL;
            }
        }
        if (code < 300) {
            listener.onRegistrationDone(this, unregister);
        } else {
            listener.onRegistrationFailed(this, new SipException(code + " " + response.getReasonPhrase()));
        }
    }

    private void onInviteResponse(ResponseEvent event, Response response, int code, CSeqHeader cseq) throws Exception {
        if (code < 200) {
            if (code == Response.RINGING || code == Response.SESSION_PROGRESS) {
                listener.onRingingBack(this);
            }
            return;
        }
        Dialog d = event.getDialog() != null ? event.getDialog()
                : event.getClientTransaction() == null ? null : event.getClientTransaction().getDialog();
        if (code < 300) {
            if (d == null) {
                return;
            }
            d.sendAck(d.createAck(cseq.getSeqNumber()));
            // A retransmitted 200 (no transaction left) only gets its ACK again.
            boolean answered;
            synchronized (this) {
                answered = event.getClientTransaction() != null;
                if (answered) {
                    dialog = d;
                    outgoingInvite = null;
                    state = SipSessionState.IN_CALL;
                }
            }
            if (answered) {
                listener.onCallEstablished(this, response.getRawContent(), false);
            }
            return;
        }
        boolean inCall;
        synchronized (this) {
            inCall = state == SipSessionState.IN_CALL;
            if (!inCall) {
                state = SipSessionState.READY_FOR_CALL;
                outgoingInvite = null;
            }
        }
        if (inCall) {
            listener.onError(this, new SipException("re-INVITE refused: " + code + " " + response.getReasonPhrase()));
        } else if (code == Response.BUSY_HERE || code == Response.BUSY_EVERYWHERE || code == Response.DECLINE) {
            listener.onCallBusy(this);
        } else if (code < 500) {
            listener.onCall4xx(this, code);
        } else {
            listener.onError(this, new SipException("call failed: " + code + " " + response.getReasonPhrase()));
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        if (event.isServerTransaction()) {
            return;
        }
        String method = event.getClientTransaction().getRequest().getMethod();
        synchronized (this) {
            if (state != SipSessionState.IN_CALL) {
                state = SipSessionState.READY_FOR_CALL;
            }
        }
        if (Request.REGISTER.equals(method)) {
            listener.onRegistrationTimeout(this);
        } else if (Request.INVITE.equals(method)) {
            listener.onError(this, new SipException("no answer to " + method));
        }
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        boolean registering;
        synchronized (this) {
            registering = state == SipSessionState.REGISTERING || state == SipSessionState.DEREGISTERING;
            if (state != SipSessionState.IN_CALL) {
                state = SipSessionState.READY_FOR_CALL;
            }
        }
        if (registering) {
            listener.onRegistrationFailed(this, new SipException("IO Error sending request"));
        } else {
            listener.onError(this, new SipException("IO Error sending request"));
        }
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }

    private void sendRegister(int expires, SipSessionState registering) throws SipException {
        try {
            String aor = "sip:" + profile.getUserName() + "@" + profile.getSipDomain();
            long seq;
            synchronized (this) {
                if (registerCallId == null) {
                    registerCallId = provider.getNewCallId();
                }
                seq = ++registerCSeq;
                registerExpires = expires;
                state = registering;
            }
            Request register = newRequest(Request.REGISTER, addressFactory.createURI("sip:" + profile.getSipDomain()),
                    addressFactory.createAddress(aor), registerCallId, seq);
            register.setHeader(headerFactory.createExpiresHeader(expires));
            provider.getNewClientTransaction(register).sendRequest();
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot register: " + e.getMessage(), e);
        }
    }

    /** A request from this profile: From with a new tag, Via and Contact here, Route to the outbound proxy. */
    private Request newRequest(String method, javax.sip.address.URI requestUri, Address to, CallIdHeader callId,
                               long seq) throws Exception {
        Address me = addressFactory.createAddress("sip:" + profile.getUserName() + "@" + profile.getSipDomain());
        if (profile.getDisplayName() != null) {
            me.setDisplayName(profile.getDisplayName());
        }
        List<ViaHeader> via = new ArrayList<>();
        via.add(headerFactory.createViaHeader(listeningPoint.getIPAddress(), listeningPoint.getPort(),
                listeningPoint.getTransport(), null));
        Request request = messageFactory.createRequest(requestUri, method, callId,
                headerFactory.createCSeqHeader(seq, method), headerFactory.createFromHeader(me, newTag()),
                headerFactory.createToHeader(to, null), via, headerFactory.createMaxForwardsHeader(70));
        request.setHeader(contact());
        String proxy = profile.getProxyAddress();
        if (proxy != null && !proxy.isEmpty()) {
            SipURI route = (SipURI) addressFactory.createURI("sip:" + proxy.replaceFirst("^sips?:", ""));
            route.setLrParam();
            route.setTransportParam(listeningPoint.getTransport());
            request.addHeader(headerFactory.createRouteHeader(addressFactory.createAddress(route)));
        }
        return request;
    }

    private javax.sip.header.ContactHeader contact() throws Exception {
        SipURI uri = addressFactory.createSipURI(profile.getUserName(), listeningPoint.getIPAddress());
        uri.setPort(listeningPoint.getPort());
        uri.setTransportParam(listeningPoint.getTransport());
        return headerFactory.createContactHeader(addressFactory.createAddress(uri));
    }

    private Response response(int code, Request request, String toTag) throws Exception {
        Response response = messageFactory.createResponse(code, request);
        ToHeader to = (ToHeader) response.getHeader(ToHeader.NAME);
        if (toTag != null && to.getTag() == null) {
            to.setTag(toTag);
        }
        if (code < 300 && code > 100) {
            response.setHeader(contact());
        }
        return response;
    }

    /**
     * The request again with digest credentials for the challenge (RFC 2617, MD5, qop auth when offered),
     * or null when the profile has no password or the request already carried credentials: a new challenge to
     * those refuses them, unless it only says their nonce was stale.
     */
    private Request withCredentials(Request sent, Response challenge) throws Exception {
        boolean proxy = challenge.getStatusCode() == Response.PROXY_AUTHENTICATION_REQUIRED;
        WWWAuthenticateHeader ch = (WWWAuthenticateHeader) challenge.getHeader(
                proxy ? ProxyAuthenticateHeader.NAME : WWWAuthenticateHeader.NAME);
        AuthorizationHeader previous = (AuthorizationHeader) sent.getHeader(
                proxy ? ProxyAuthorizationHeader.NAME : AuthorizationHeader.NAME);
        if (ch == null || profile.getPassword() == null
                || (previous != null && !ch.isStale())) {
            return null;
        }
        Request retry = (Request) sent.clone();
        String method = retry.getMethod();
        String uri = retry.getRequestURI().toString();
        String ha1 = md5(profile.getUserName() + ":" + ch.getRealm() + ":" + profile.getPassword());
        String ha2 = md5(method + ":" + uri);
        AuthorizationHeader auth = proxy ? headerFactory.createProxyAuthorizationHeader("Digest")
                : headerFactory.createAuthorizationHeader("Digest");
        auth.setUsername(profile.getUserName());
        auth.setRealm(ch.getRealm());
        auth.setNonce(ch.getNonce());
        auth.setURI(retry.getRequestURI());
        auth.setAlgorithm("MD5");
        if (ch.getOpaque() != null) {
            auth.setOpaque(ch.getOpaque());
        }
        if (ch.getQop() != null && ch.getQop().contains("auth")) {
            String cnonce = newTag();
            auth.setQop("auth");
            auth.setCNonce(cnonce);
            auth.setNonceCount(1);
            auth.setResponse(md5(ha1 + ":" + ch.getNonce() + ":00000001:" + cnonce + ":auth:" + ha2));
        } else {
            auth.setResponse(md5(ha1 + ":" + ch.getNonce() + ":" + ha2));
        }
        retry.setHeader(auth);
        CSeqHeader cseq = (CSeqHeader) retry.getHeader(CSeqHeader.NAME);
        synchronized (this) {
            cseq.setSeqNumber(++registerCSeq);
        }
        retry.removeHeader(ViaHeader.NAME);
        retry.addHeader(headerFactory.createViaHeader(listeningPoint.getIPAddress(), listeningPoint.getPort(),
                listeningPoint.getTransport(), null));
        return retry;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String newTag() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
