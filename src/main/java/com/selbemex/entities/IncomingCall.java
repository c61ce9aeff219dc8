package com.selbemex.entities;

import java.io.Serializable;

/**
 * An incoming call pushed by the platform, as VCService broadcasts it.
 */
public class IncomingCall implements Serializable {
    private final String conferenceAlias;
    private final String remoteAlias;
    private final String remoteDisplayName;
    private final String conferenceName;
    private final String serviceType;
    private final String owner;
    private final String token;
    private final String time;
    private final String bsskey;
    private final String channel;
    private final String json;

    public IncomingCall(String conferenceAlias, String remoteAlias, String remoteDisplayName, String conferenceName,
                        String serviceType, String owner, String token, String time, String bsskey, String channel,
                        String json) {
        this.conferenceAlias = conferenceAlias;
        this.remoteAlias = remoteAlias;
        this.remoteDisplayName = remoteDisplayName;
        this.conferenceName = conferenceName;
        this.serviceType = serviceType;
        this.owner = owner;
        this.token = token;
        this.time = time;
        this.bsskey = bsskey;
        this.channel = channel;
        this.json = json;
    }

    public String getConferenceAlias() {
        return conferenceAlias;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    public String getRemoteAlias() {
        return remoteAlias;
    }

    public String getRemoteDisplayName() {
        return remoteDisplayName;
    }

    public String getTime() {
        return time;
    }

    public String getBsskey() {
        return bsskey;
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "IncomingCall{conferenceAlias='" + conferenceAlias + "', remoteAlias='" + remoteAlias
                + "', remoteDisplayName='" + remoteDisplayName + "', conferenceName='" + conferenceName
                + "', serviceType='" + serviceType + "', owner='" + owner + "', time='" + time
                + "', bsskey='" + bsskey + "', channel='" + channel + "', json=" + json + "}";
    }
}
