/*
 * Wraps a TLS socket factory built from a given X509 trust manager. Every socket it creates gets
 * all protocols the platform's default factory supports, except those whose name contains SSL. The
 * protocol list is computed once, in a static block, from an unconnected probe socket and is
 * shared by all instances. getSSLSocketFactory pairs the factory with the system default trust
 * manager. Cipher-suite queries pass straight to the wrapped factory.
 */
package com.selbemex.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 自定义的
 * 用于适配okhttp的SSLSocketFactory
 */
public class OkHttpSSLSocketFactoryCompat extends SSLSocketFactory {
    private SSLSocketFactory defaultFactory;
    static String[] protocols;

    static {
        // An IOException while creating the probe socket becomes a RuntimeException, so class
        // initialization fails with ExceptionInInitializerError.
        try {
            SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket socket = (SSLSocket) sslSocketFactory.createSocket();
            if (socket != null) {
                List<String> protocols = new LinkedList<>();
                for (String protocol : socket.getSupportedProtocols()) {
                    // Uppercasing makes the test case-insensitive, so names such as SSLv3 are
                    // dropped while TLS names remain.
                    if (!protocol.toUpperCase().contains("SSL")) {
                        protocols.add(protocol);
                    }
                }
                OkHttpSSLSocketFactoryCompat.protocols = protocols.toArray(new String[protocols.size()]);
                socket.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public OkHttpSSLSocketFactoryCompat(X509TrustManager trustManager) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // A null trust manager passes null to SSLContext.init, which then uses the platform's
            // default trust managers; the null key managers and SecureRandom likewise take
            // defaults.
            ctx.init(null, trustManager == null ? null : new X509TrustManager[]{trustManager}, null);
            defaultFactory = ctx.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // the default protocol must work
        }
    }

    public static OkHttpSSLSocketFactoryCompat getSSLSocketFactory() {
        return new OkHttpSSLSocketFactoryCompat(getX509TrustManager());
    }

    /**
     * 返回系统默认的证书校验器，获取失败时返回 null（使用系统默认）
     */
    public static X509TrustManager getX509TrustManager() {
        try {
            // Initializing with a null KeyStore loads the system default trust store. The first
            // X509TrustManager is returned, or null when none exists or setup throws.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void upgradeTLS(SSLSocket socket) {
        // protocols is null only if the probe socket came back null; the socket then keeps the
        // wrapped factory's own enabled protocols.
        if (protocols != null)
            socket.setEnabledProtocols(protocols);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This form layers TLS over an existing socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        Socket ss = defaultFactory.createSocket(s, host, port, autoClose);
        if (ss instanceof SSLSocket)
            upgradeTLS((SSLSocket) ss);
        return ss;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return defaultFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return defaultFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket s = defaultFactory.createSocket(host, port);
        if (s instanceof SSLSocket)
            upgradeTLS((SSLSocket) s);
        return s;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket s = defaultFactory.createSocket(host, port, localHost, localPort);
        if (s instanceof SSLSocket)
            upgradeTLS((SSLSocket) s);
        return s;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket s = defaultFactory.createSocket(host, port);
        if (s instanceof SSLSocket) {
            upgradeTLS((SSLSocket) s);
        }
        return s;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket s = defaultFactory.createSocket(address, port, localAddress, localPort);
        if (s instanceof SSLSocket)
            upgradeTLS((SSLSocket) s);
        return s;
    }
}
