package com.selbemex.entities;

/**
 * One media stream's statistics as the SDK hands them to the app (uuid "local" or a participant's).
 */
public class MediaStats {
    private String uuid;
    private String direction;
    private String mediaType;
    private String resolution;
    private String codec;
    private int frameRate;
    private int bitrate;
    private long packets;
    private long packetsLost;
    private double fractionLost;
    private int jitter;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public long getPackets() {
        return packets;
    }

    public void setPackets(long packets) {
        this.packets = packets;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public void setPacketsLost(long packetsLost) {
        this.packetsLost = packetsLost;
    }

    public double getFractionLost() {
        return fractionLost;
    }

    public void setFractionLost(double fractionLost) {
        this.fractionLost = fractionLost;
    }

    public int getJitter() {
        return jitter;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }
}
