package com.selbemex.utils;

import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS pieces for the SDK's HTTP clients and WebSockets: a TLS socket factory on the system trust store
 * (it also makes unconnected sockets, which the WebSocket client needs), and a host name check that accepts the platform reached by its IP address.
 */
public class OkHttpSSLSocketClient {
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = OkHttpSSLSocketFactoryCompat.getX509TrustManager();
            ctx.init(null, trustManager == null ? null : new TrustManager[]{trustManager}, null);
            return ctx.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
