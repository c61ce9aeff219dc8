package com.selbemex.entities;

/**
 * One row of the statistics table: who, which channel, and the figures as shown.
 */
public class StatsItemBean {
    private String terminal;
    private String chanel;
    private String codec;
    private String resolution;
    private String frameRate;
    private String bitRate;
    private String jitter;
    private String packetsLost;
    private double fractionLost;

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getChanel() {
        return chanel;
    }

    public void setChanel(String chanel) {
        this.chanel = chanel;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(String frameRate) {
        this.frameRate = frameRate;
    }

    public String getBitRate() {
        return bitRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public String getJitter() {
        return jitter;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public String getPacketsLost() {
        return packetsLost;
    }

    public void setPacketsLost(String packetsLost) {
        this.packetsLost = packetsLost;
    }

    public double getFractionLost() {
        return fractionLost;
    }

    public void setFractionLost(double fractionLost) {
        this.fractionLost = fractionLost;
    }
}
