package stubserver;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Stand-in for the SIP side the SDK's SIP calls reach (its outbound proxy, registrar and far end), on the
 * served JAIN-SIP stack, listening (UDP) on 127.0.0.1 only:
 * <ul>
 * <li>REGISTER: digest authentication (MD5, realm = the domain registered to) against its accounts, then
 * the binding is kept (Expires 0 removes it);</li>
 * <li>INVITE to one of its numbers: 180, then 200 with an SDP answer computed from the offer (each audio
 * and video section answered with its first codec and the mirrored direction, BFCP and anything else
 * declined with port 0; no media is sent); re-INVITEs answered the same way; INFO, BYE and CANCEL;
 * another number: 404.</li>
 * </ul>
 * It answers only the addresses in the requests (Via/Contact), so a client on 127.0.0.1 is all it reaches.
 * What it saw is in {@link #events()}: "REGISTER user 401", "REGISTER user 200", "INVITE number 200",
 * "ACK number", "re-INVITE number 200", "INFO number", "BYE number", "CANCEL number".
 */
public final class SipRegistrar implements SipListener {
    private static final AtomicInteger STACKS = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Set<String> numbers = ConcurrentHashMap.newKeySet();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Map<String, ServerTransaction> ringing = new ConcurrentHashMap<>();
    private volatile String lastOffer;
    private SipStack stack;
    private SipProvider provider;
    private AddressFactory addresses;
    private HeaderFactory headers;
    private MessageFactory messages;
    private int port;

    public SipRegistrar addAccount(String user, String password) {
        accounts.put(user, password);
        return this;
    }

    /** A number whose calls this stand-in answers as the far end. */
    public SipRegistrar addNumber(String number) {
        numbers.add(number);
        return this;
    }

    public SipRegistrar start() throws Exception {
        SipFactory factory = SipFactory.getInstance();
        factory.setPathName("gov.nist");
        Properties props = new Properties();
        props.setProperty("javax.sip.STACK_NAME", "sip-registrar-" + STACKS.incrementAndGet());
        stack = factory.createSipStack(props);
        addresses = factory.createAddressFactory();
        headers = factory.createHeaderFactory();
        messages = factory.createMessageFactory();
        ListeningPoint lp = null;
        for (int i = 0; lp == null; i++) {
            try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
                port = probe.getLocalPort();
            }
            try {
                lp = stack.createListeningPoint("127.0.0.1", port, "udp");
            } catch (Exception taken) {
                if (i == 4) {
                    throw taken;
                }
            }
        }
        provider = stack.createSipProvider(lp);
        provider.addSipListener(this);
        return this;
    }

    public int getPort() {
        return port;
    }

    public boolean registered(String user) {
        return bindings.containsKey(user);
    }

    public List<String> events() {
        return events;
    }

    /** The SDP of the last offer received. */
    public String lastOffer() {
        return lastOffer;
    }

    public void stop() {
        if (stack != null) {
            stack.stop();
        }
    }

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        String method = request.getMethod();
        String user = ((SipURI) request.getRequestURI()).getUser();
        try {
            if (Request.ACK.equals(method)) {
                events.add("ACK " + user);
                return;
            }
            ServerTransaction st = event.getServerTransaction() != null ? event.getServerTransaction()
                    : provider.getNewServerTransaction(request);
            if (Request.REGISTER.equals(method)) {
                register(st, request);
            } else if (Request.INVITE.equals(method)) {
                invite(st, request, user);
            } else if (Request.CANCEL.equals(method)) {
                events.add("CANCEL " + user);
                st.sendResponse(messages.createResponse(Response.OK, request));
                ServerTransaction invite = ringing.remove(user);
                if (invite != null) {
                    invite.sendResponse(messages.createResponse(Response.REQUEST_TERMINATED, invite.getRequest()));
                }
            } else if (Request.BYE.equals(method) || Request.INFO.equals(method)) {
                events.add(method + " " + user);
                st.sendResponse(messages.createResponse(Response.OK, request));
            } else {
                st.sendResponse(messages.createResponse(Response.NOT_IMPLEMENTED, request));
            }
        } catch (Exception e) {
            events.add("error " + method + ": " + e);
        }
    }

    private void register(ServerTransaction st, Request request) throws Exception {
        String domain = ((SipURI) request.getRequestURI()).getHost();
        String user = ((SipURI) ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI()).getUser();
        AuthorizationHeader auth = (AuthorizationHeader) request.getHeader(AuthorizationHeader.NAME);
        if (auth == null || !authentic(auth, request.getMethod(), domain)) {
            String nonce = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            nonces.add(nonce);
            Response challenge = messages.createResponse(Response.UNAUTHORIZED, request);
            WWWAuthenticateHeader www = headers.createWWWAuthenticateHeader("Digest");
            www.setRealm(domain);
            www.setNonce(nonce);
            www.setAlgorithm("MD5");
            // credentials for a nonce this registrar never gave may be retried with the new one (stale);
            // wrong ones for its own nonce are refused: the client stops there
            www.setStale(auth != null && !nonces.contains(auth.getNonce()));
            challenge.setHeader(www);
            events.add("REGISTER " + user + " 401");
            st.sendResponse(challenge);
            return;
        }
        javax.sip.header.ExpiresHeader expires = (javax.sip.header.ExpiresHeader) request.getHeader(javax.sip.header.ExpiresHeader.NAME);
        ContactHeader contact = (ContactHeader) request.getHeader(ContactHeader.NAME);
        if (expires != null && expires.getExpires() == 0) {
            bindings.remove(user);
        } else if (contact != null) {
            bindings.put(user, contact.getAddress().getURI().toString());
        }
        Response ok = messages.createResponse(Response.OK, request);
        if (contact != null) {
            ok.setHeader(contact);
        }
        if (expires != null) {
            ok.setHeader(expires);
        }
        events.add("REGISTER " + user + " 200");
        st.sendResponse(ok);
    }

    private boolean authentic(AuthorizationHeader auth, String method, String realm) throws Exception {
        String password = accounts.get(auth.getUsername());
        if (password == null || !nonces.contains(auth.getNonce()) || !realm.equals(auth.getRealm())) {
            return false;
        }
        String ha1 = md5(auth.getUsername() + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + auth.getURI());
        String expected = auth.getQop() != null
                ? md5(ha1 + ":" + auth.getNonce() + ":" + String.format("%08x", auth.getNonceCount()) + ":"
                + auth.getCNonce() + ":" + auth.getQop() + ":" + ha2)
                : md5(ha1 + ":" + auth.getNonce() + ":" + ha2);
        return expected.equalsIgnoreCase(auth.getResponse());
    }

    private void invite(ServerTransaction st, Request request, String number) throws Exception {
        boolean reinvite = ((ToHeader) request.getHeader(ToHeader.NAME)).getTag() != null;
        if (!numbers.contains(number)) {
            events.add("INVITE " + number + " 404");
            st.sendResponse(messages.createResponse(Response.NOT_FOUND, request));
            return;
        }
        String offer = request.getRawContent() == null ? "" : new String(request.getRawContent(), StandardCharsets.UTF_8);
        lastOffer = offer;
        String tag = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        if (!reinvite) {
            Response ring = messages.createResponse(Response.RINGING, request);
            ((ToHeader) ring.getHeader(ToHeader.NAME)).setTag(tag);
            ringing.put(number, st);
            st.sendResponse(ring);
        }
        Response ok = messages.createResponse(Response.OK, request);
        if (!reinvite) {
            ((ToHeader) ok.getHeader(ToHeader.NAME)).setTag(tag);
        }
        SipURI me = addresses.createSipURI(number, "127.0.0.1");
        me.setPort(port);
        ok.setHeader(headers.createContactHeader(addresses.createAddress(me)));
        ok.setContent(answer(offer), headers.createContentTypeHeader("application", "sdp"));
        ringing.remove(number);
        events.add((reinvite ? "re-INVITE " : "INVITE ") + number + " 200");
        st.sendResponse(ok);
    }

    /** An SDP answer to the offer: the first codec of each audio/video section, the rest declined. */
    static String answer(String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n");
        List<List<String>> sections = new ArrayList<>();
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (!sections.isEmpty()) {
                sections.get(sections.size() - 1).add(line);
            }
        }
        int rtpPort = 20000;
        for (List<String> section : sections) {
            String[] m = section.get(0).substring(2).split(" ");
            boolean media = m[0].equals("audio") || m[0].equals("video");
            if (!media || m.length < 4 || m[1].equals("0")) {
                sdp.append("m=").append(m[0]).append(" 0 ").append(m.length > 2 ? m[2] : "RTP/AVP")
                        .append(' ').append(m.length > 3 ? m[3] : "0").append("\r\n");
                continue;
            }
            String pt = m[3];
            String direction = "sendrecv";
            StringBuilder attrs = new StringBuilder();
            for (String line : section) {
                if (line.startsWith("a=rtpmap:" + pt + " ") || line.startsWith("a=fmtp:" + pt + " ") || line.startsWith("b=")) {
                    attrs.append(line).append("\r\n");
                } else if (line.equals("a=sendonly")) {
                    direction = "recvonly";
                } else if (line.equals("a=recvonly")) {
                    direction = "sendonly";
                } else if (line.equals("a=inactive")) {
                    direction = "inactive";
                }
            }
            sdp.append("m=").append(m[0]).append(' ').append(rtpPort).append(' ').append(m[2]).append(' ').append(pt).append("\r\n")
                    .append(attrs).append("a=").append(direction).append("\r\n");
            rtpPort += 2;
        }
        return sdp.toString();
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Override
    public void processResponse(ResponseEvent event) {
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
