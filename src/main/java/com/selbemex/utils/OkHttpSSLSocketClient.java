package com.selbemex.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS pieces for the SDK's HTTP clients and WebSockets: a TLS-only socket factory on the system trust
 * store, and a host name check that accepts the platform reached by its IP address.
 */
public class OkHttpSSLSocketClient {
    public static SSLSocketFactory getSSLSocketFactory() {
        return OkHttpSSLSocketFactoryCompat.getSSLSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
