package com.alrizo.sip;

import java.text.ParseException;

/**
 * Stands in for the SIP stack's profile (com.alrizo.sip, not to be had here): a SIP address
 * ([sip:|sips:]user@domain) with the display name, transport, outbound proxy (host[:port]), password and
 * local port of the side it describes. A callee profile carries the SDP of a call held until registration.
 */
public class SipProfile {
    private String scheme;
    private String userName;
    private String domain;
    private String displayName;
    private String protocol = "UDP";
    private String outboundProxy;
    private String password;
    private int port = 5060;
    private String pendingSDP;

    private SipProfile() {
    }

    public String getUserName() {
        return userName;
    }

    public String getSipDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProxyAddress() {
        return outboundProxy;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    /** The address as a URI, e.g. sip:1001@example.org. */
    public String getUriString() {
        return scheme + ":" + (userName == null ? "" : userName + "@") + domain;
    }

    public String getPendingSDP() {
        return pendingSDP;
    }

    public void setPendingSDP(String sdp) {
        this.pendingSDP = sdp;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "\"" + displayName + "\" ") + "<" + getUriString() + ">;transport=" + protocol;
    }

    public static class Builder {
        private final SipProfile profile = new SipProfile();

        public Builder(String uri) throws ParseException {
            String rest = uri.trim();
            profile.scheme = "sip";
            int colon = rest.indexOf(':');
            int at = rest.indexOf('@');
            if (colon > 0 && (at < 0 || colon < at)) {
                profile.scheme = rest.substring(0, colon).toLowerCase();
                rest = rest.substring(colon + 1);
                at = rest.indexOf('@');
            }
            if (!profile.scheme.equals("sip") && !profile.scheme.equals("sips")) {
                throw new ParseException("not a SIP address: " + uri, 0);
            }
            profile.userName = at < 0 ? null : rest.substring(0, at);
            profile.domain = rest.substring(at + 1);
            if (profile.domain.isEmpty() || (profile.userName != null && profile.userName.isEmpty())) {
                throw new ParseException("not a SIP address: " + uri, 0);
            }
        }

        public Builder setDisplayName(String displayName) {
            profile.displayName = displayName;
            return this;
        }

        public Builder setProtocol(String protocol) {
            profile.protocol = protocol.toUpperCase();
            return this;
        }

        public Builder setOutboundProxy(String outboundProxy) {
            profile.outboundProxy = outboundProxy;
            return this;
        }

        public Builder setPassword(String password) {
            profile.password = password;
            return this;
        }

        public Builder setPort(int port) {
            if (port <= 0 || port > 65535) {
                throw new IllegalArgumentException("port out of range: " + port);
            }
            profile.port = port;
            return this;
        }

        public SipProfile build() {
            return profile;
        }
    }
}
