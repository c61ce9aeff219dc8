package com.alrizo.sip;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.sip.ListeningPoint;
import javax.sip.SipException;
import javax.sip.SipFactory;
import javax.sip.SipProvider;
import javax.sip.SipStack;

/**
 * Stands in for the SIP stack's transport layer (com.alrizo.sip, not to be had here) on the served JAIN-SIP
 * reference implementation: each session gets a SIP stack listening on the local address that routes to
 * its profile's outbound proxy (the preferred local address when it has none), on the profile's port or,
 * when that is taken, a free one. For TLS the key store file and password given are the stack's.
 */
public class SipSessionLayer {
    private static final AtomicInteger STACKS = new AtomicInteger();
    private final String preferredLocalIp;
    private String localIp;
    private final List<SipStack> stacks = new ArrayList<>();

    public SipSessionLayer(String preferredLocalIp) throws SipException {
        this.preferredLocalIp = preferredLocalIp;
        this.localIp = preferredLocalIp;
    }

    public synchronized SipSession createSipSession(SipProfile profile, SipSessionListener listener, String transport,
                                                    String keystorePath, String keystorePassword) throws SipException {
        String ip = routeTo(profile.getProxyAddress());
        String tr = (transport == null ? profile.getProtocol() : transport).toLowerCase();
        Properties props = new Properties();
        props.setProperty("javax.sip.STACK_NAME", "alrizo-sip-" + STACKS.incrementAndGet());
        if ("tls".equals(tr)) {
            // the stack's own default suites include ones this runtime no longer offers: take the runtime's
            try {
                props.setProperty("gov.nist.javax.sip.ENABLED_CIPHER_SUITES",
                        String.join(" ", SSLContext.getDefault().getDefaultSSLParameters().getCipherSuites()));
            } catch (Exception e) {
                throw new SipException("no TLS: " + e.getMessage(), e);
            }
            if (keystorePath != null && new File(keystorePath).isFile()) {
                props.setProperty("javax.net.ssl.keyStore", keystorePath);
                props.setProperty("javax.net.ssl.keyStorePassword", keystorePassword == null ? "" : keystorePassword);
            }
        }
        SipFactory factory = SipFactory.getInstance();
        factory.setPathName("gov.nist");
        SipStack stack = factory.createSipStack(props);
        stacks.add(stack);
        try {
            ListeningPoint lp;
            try {
                lp = stack.createListeningPoint(ip, profile.getPort(), tr);
            } catch (Exception taken) {
                lp = stack.createListeningPoint(ip, freePort(ip, tr), tr);
            }
            SipProvider provider = stack.createSipProvider(lp);
            SipSession session = new SipSession(factory, provider, lp, profile, listener);
            provider.addSipListener(session);
            localIp = ip;
            return session;
        } catch (SipException e) {
            throw e;
        } catch (Exception e) {
            throw new SipException("cannot listen on " + ip + " (" + tr + "): " + e.getMessage(), e);
        }
    }

    public String getLocalIp() {
        return localIp;
    }

    public synchronized void close() {
        for (SipStack stack : stacks) {
            stack.stop();
        }
        stacks.clear();
    }

    /** The local address the system would send from to reach host[:port]; no packet is sent. */
    private String routeTo(String proxy) {
        if (proxy == null || proxy.isEmpty()) {
            return preferredLocalIp;
        }
        String host = proxy.replaceFirst("^sips?:", "");
        int colon = host.indexOf(':');
        int port = 5060;
        if (colon >= 0) {
            port = Integer.parseInt(host.substring(colon + 1).replaceAll("\\D.*", ""));
            host = host.substring(0, colon);
        }
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(InetAddress.getByName(host), port);
            return probe.getLocalAddress().getHostAddress();
        } catch (Exception e) {
            return preferredLocalIp;
        }
    }

    private static int freePort(String ip, String transport) throws Exception {
        InetAddress address = InetAddress.getByName(ip);
        if ("udp".equals(transport)) {
            try (DatagramSocket s = new DatagramSocket(0, address)) {
                return s.getLocalPort();
            }
        }
        try (ServerSocket s = new ServerSocket(0, 1, address)) {
            return s.getLocalPort();
        }
    }
}
